package alertres

import com.jalrizo.smarthome.R

/** Colour resource ids under the names the screens use. */
object AlertColorRes {
    val OTHER = R.color.OTHER
    val PARENTAL = R.color.PARENTAL
    val SECURITY = R.color.SECURITY
}

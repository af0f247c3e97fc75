package alertres

import com.jalrizo.smarthome.R

/** Colour resource ids under the names the screens use. */
object AlertColorRes {
    const val OTHER = R.color.OTHER
    const val PARENTAL = R.color.PARENTAL
    const val SECURITY = R.color.SECURITY
}

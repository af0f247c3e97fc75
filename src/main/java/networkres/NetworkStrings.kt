package networkres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object NetworkStrings {
    val noConnection = R.string.noConnection
}

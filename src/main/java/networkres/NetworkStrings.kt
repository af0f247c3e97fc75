package networkres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object NetworkStrings {
    const val noConnection = R.string.noConnection
}

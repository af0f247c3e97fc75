package app.strings

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object SharedStrings {
    val password_label = R.string.password_label
    val status_offline = R.string.status_offline
}

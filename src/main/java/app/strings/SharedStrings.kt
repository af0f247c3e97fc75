package app.strings

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object SharedStrings {
    const val password_label = R.string.password_label
    const val status_offline = R.string.status_offline
}

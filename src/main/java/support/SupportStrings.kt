package support

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object SupportStrings {
    const val support_dialog_title = R.string.support_dialog_title
}

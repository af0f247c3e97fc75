package securityres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object SecurityStrings {
    val defaultDialogTitle = R.string.defaultDialogTitle
    val dialogOkLabel = R.string.dialogOkLabel
    val settingsUpdatedMessage = R.string.settingsUpdatedMessage
    val trackedEventDetail = R.string.trackedEventDetail
    val trackedEventName = R.string.trackedEventName
}

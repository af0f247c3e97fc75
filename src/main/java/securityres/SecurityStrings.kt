package securityres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object SecurityStrings {
    const val defaultDialogTitle = R.string.defaultDialogTitle
    const val dialogOkLabel = R.string.dialogOkLabel
    const val settingsUpdatedMessage = R.string.settingsUpdatedMessage
    const val trackedEventDetail = R.string.trackedEventDetail
    const val trackedEventName = R.string.trackedEventName
}

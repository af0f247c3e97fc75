/*
 * Completion handler that always clears loadingState, then opens the assign-devices sheet only
 * when notificationState was raised.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.launch

class AssignDevicesOpenDismissHandler(
    private val activity: HomeActivity
):  (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        activity.loadingState.value = false
        if (activity.notificationState.value) {
            // The flag is cleared before the sheet is shown, so one request opens the sheet at
            // most once.
            activity.notificationState.value = false
            activity.coroutineScope.launch {
                activity.assignDevicesSheetVisible.value = true
                activity.sheetStateForAssignDevices.show()
            }
        }
    }
}

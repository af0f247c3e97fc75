/*
 * Completion handler that ignores its cause and checks only the sheet state: once the
 * assign-devices sheet is hidden, it clears the visible flag, then refreshes user info, raises
 * pinCodeState and shows the bottom sheet.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.launch

class AssignDevicesDismissHandler(
    private val activity: HomeActivity
):  (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        // While the sheet still reports visible, nothing changes.
        if (!activity.sheetStateForAssignDevices.isVisible) {
            activity.assignDevicesSheetVisible.value = false
            activity.coroutineScope.launch {
                activity.refreshUserInfo()
                activity.pinCodeState.value = true
                activity.sheetStateForAssignDevicesBottomSheet.show()
            }
        }

    }
}

package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.launch

// Once the assign-devices sheet is no longer visible, opens the assign-devices bottom sheet.
class AssignDevicesSheetDismissHandler(private val activity: ExperienceIQActivity): (Throwable?)-> Unit {
    override fun invoke(it: Throwable?) {
        // Acts only if the sheet actually ended hidden, so a hide that did not finish opens
        // nothing.
        if (!activity.sheetStateForAssignDevices.isVisible) {
            activity.datePickerShown.value=false
            // This callback cannot suspend, so showing runs in a new coroutine.
            activity.coroutineScope.launch{
                ShowAssignDevicesBottomSheet(activity)()
            }
        }
    }
}

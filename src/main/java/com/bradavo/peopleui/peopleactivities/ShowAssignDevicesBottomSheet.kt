/*
 * Clears the selected devices, marks the sheet as shown, then opens it; this must run in a
 * coroutine.
 */
package com.bradavo.peopleui.peopleactivities

class ShowAssignDevicesBottomSheet(private val activity: ExperienceIQActivity){
    suspend operator fun invoke() {
        activity.clearSelectedDevices()
        activity.assignDevicesSheetShown.value = true
        activity.sheetStateForAssignDevicesBottomSheet.show()
    }
}

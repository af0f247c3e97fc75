/*
 * Hides the activity's assign-devices sheet; it must be called from a coroutine.
 */
package com.bradavo.peopleui.peopleactivities

class HideAssignDevicesSheet(private val activity: ExperienceIQActivity){
    suspend operator fun invoke() {
        activity.sheetStateForAssignDevices.hide()
    }
}

package com.bradavo.peopleui.peopleactivities

class AssignDevicesDismissHandler(private val activity: ExperienceIQActivity) : (Throwable?) -> Unit {

    /**
     * The throwable is never read; only the sheet state decides whether the flag clears.
     */
    override fun invoke(throwable: Throwable?) {
        // Clears the flag unless the assign-devices sheet state still reports k()
        if(!activity.sheetStateForAssignDevices.k()) {
            activity.datePickerShown.value = false
        }
    }
}

package com.bradavo.peopleui.peopleactivities


class AssignDevicesSheetCoroutine(private val activity: ExperienceIQActivity) {

    suspend operator fun invoke() {
        // Does nothing but call j() on the assign-devices sheet state.
        activity.sheetStateForAssignDevices.hide()
    }
}

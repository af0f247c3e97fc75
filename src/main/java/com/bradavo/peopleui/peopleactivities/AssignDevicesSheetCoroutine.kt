package com.bradavo.peopleui.peopleactivities


class AssignDevicesSheetCoroutine(private val activity: ExperienceIQActivity) {

    suspend operator fun invoke() {
        // Does nothing but call hide() on the assign-devices sheet state.
        activity.sheetStateForAssignDevices.hide()
    }
}

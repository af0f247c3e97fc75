package com.bradavo.home.activities

class AssignDevicesSheetCoroutine(
    private val activity: HomeActivity
) {
    /**
     * Suspends until the assign-devices sheet has finished hiding.
     */
    suspend fun run(){
        activity.sheetStateForAssignDevices.hide()
    }
}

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
/**
 * The flag is set before the sheet-state call, which throws if that state is not yet assigned.
 */
suspend fun HomeActivity.showAssignDevicesSheet() {
    showAssignDevicesSheet.value = true
    sheetStateForAssignDevices.show()
}

package com.bradavo.home.activities

/**
 * The flag is set before the sheet-state call, which throws if that state is null.
 */
suspend fun HomeActivity.showAssignDevicesSheet() {
    getShowAssignDevicesSheet().value = true
    getSheetStateForAssignDevices()!!.o()
}

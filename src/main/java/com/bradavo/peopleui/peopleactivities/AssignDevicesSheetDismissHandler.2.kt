/*
 * Callback taking an optional Throwable; when k() on the assign-devices sheet state returns false,
 * it hides the confirm dialog and starts the switch to the assign sheet.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.compose.material3.ExperimentalMaterial3Api
import kotlinx.coroutines.launch

class AssignDevicesSheetDismissHandler(
    private val activity: PeopleActivity,
) : (Throwable?) -> Unit {
    @OptIn(ExperimentalMaterial3Api::class)
    override fun invoke(cause: Throwable?) {
        if (!activity.sheetStateForAssignDevices.k()) {
            activity.showConfirmDialog.value = false
            // These run in order in one coroutine, so o() is called only after toggleFilterSheet()
            // returns.
            activity.coroutineScope.launch {
                activity.toggleFilterSheet()
                activity.showAssignSheet.value = true
                activity.sheetStateForAssignDevicesBottomSheet.o()
            }
        }
    }
}

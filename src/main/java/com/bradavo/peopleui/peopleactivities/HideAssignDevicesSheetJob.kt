/*
 * Suspends until hide() on the assign-devices sheet state returns.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.compose.material3.ExperimentalMaterial3Api

class HideAssignDevicesSheetJob(private val activity: PeopleActivity) {
    @OptIn(ExperimentalMaterial3Api::class)
    suspend operator fun invoke() {
        activity.sheetStateForAssignDevices.hide()
    }
}

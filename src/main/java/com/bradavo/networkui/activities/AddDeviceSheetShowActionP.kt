/*
 * Suspends until j() on the add-device sheet state returns; the scope argument is unused.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.CoroutineScope

internal class AddDeviceSheetShowActionP(
    private val activity: MyPrioritiesActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.sheetStateForAddDevicePriorityDialog.j()
    }
}

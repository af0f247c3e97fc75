/*
 * Suspend lambda for a coroutine launch that awaits the suspending hide() of
 * sheetStateForAssignDevices, ignoring its scope argument.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.CoroutineScope

internal class AssignDevicesSheetShowCoroutine(private val homeActivity: HomeActivity) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        homeActivity.sheetStateForAssignDevices.hide()
    }
}

/*
 * Launches SheetShowCoroutine, which awaits sheetState.hide(). When that job ends in any way, it
 * runs SheetDismissHandler.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SheetOpenAction(
    private val scope: CoroutineScope,
    private val activity: SettingsActivity
) : () -> Unit {

    override fun invoke() {
        val job = scope.launch {
            activity.SheetShowCoroutine()
        }
        // If the job has already completed when the handler is registered, the handler runs
        // immediately.
        job.invokeOnCompletion(
            SheetDismissHandler(
                activity
            )
        )
    }
}

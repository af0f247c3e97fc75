/*
 * Coroutine body that, when launched on a scope, hides the activity's sheet through its sheet
 * state.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.CoroutineScope

private class SheetJumpCoroutine(private val activity: BandWidthActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(activity) {
            sheetState.hide()
        }
    }
}

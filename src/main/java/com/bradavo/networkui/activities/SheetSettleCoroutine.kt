/*
 * Coroutine body that hides the activity's sheet through its sheet state once launched on a scope.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.CoroutineScope

private class SheetSettleCoroutine(private val activity: BandWidthActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(activity) {
            sheetState.hide()
        }
    }
}

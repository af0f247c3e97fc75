/*
 * Coroutine body that sets the sheet-visible flag to true first, then calls sheetState.o(), so the
 * flag is set before that call.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.CoroutineScope

private class ShowSheetCoroutine(private val activity: BandWidthActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(p1: CoroutineScope) {
        with(activity) {
            readSheetVisibleState().value = true
            sheetState.o()
        }
    }
}

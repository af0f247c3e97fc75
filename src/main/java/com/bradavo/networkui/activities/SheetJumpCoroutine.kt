package com.bradavo.networkui.activities

import kotlinx.coroutines.CoroutineScope
import com.bradavo.thingsui.activities.j

/**
 * Runs one suspending call on the activity's sheet state.
 */
private class SheetJumpCoroutine(private val activity: BandWidthActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(activity) {
            sheetState.j()
        }
    }
}

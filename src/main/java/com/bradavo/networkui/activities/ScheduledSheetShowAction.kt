/*
 * Suspends until j() on the scheduled sheet state returns; the scope argument is unused.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.CoroutineScope

internal class ScheduledSheetShowAction(
    private val activity: MyPrioritiesActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.sheetStateForScheduledPriorityPriorityDialog.j()
    }
}

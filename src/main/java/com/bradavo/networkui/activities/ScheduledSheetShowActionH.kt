/*
 * Suspends until j() on the set-duration sheet state returns; the scope argument is unused.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.CoroutineScope

internal class ScheduledSheetShowActionH(
    private val activity: MyPrioritiesActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.sheetStateSetDurationPriorityDialog.j()
    }
}

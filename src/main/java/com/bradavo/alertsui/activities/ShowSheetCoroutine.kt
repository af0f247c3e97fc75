package com.bradavo.alertsui.activities

import kotlinx.coroutines.CoroutineScope

/**
 * A suspend action, run in a coroutine scope, that makes one call on the activity's sheet state.
 */
class ShowSheetCoroutine(
    private val activity: AlertsActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend operator fun invoke(scope: CoroutineScope) {
        activity.sheetState.j()
    }
}

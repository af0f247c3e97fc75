/*
 * Launches hideDetailSheet in the given scope and attaches DetailSheetCompletionHandler, so
 * showCustomDialog is re-checked once that coroutine ends, whether it finishes or is cancelled.
 */
package com.bradavo.alertsui.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

private class ShowDetailSheetAction(private val scope: CoroutineScope, private val activity: AlertsActivity) : () -> Unit {
    override fun invoke() {
        scope.launch {
            hideDetailSheet(activity)
        }.invokeOnCompletion(DetailSheetCompletionHandler(activity))
    }
}

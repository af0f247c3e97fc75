/*
 * Runs when the hide-sheet job ends, for any cause including cancellation. It clears
 * showCustomDialog only when detailSheetState.k() returns false.
 */
package com.bradavo.alertsui.activities

private class DetailSheetCompletionHandler(private val activity: AlertsActivity) : (Throwable?) -> Unit {
    override fun invoke(cause: Throwable?) {
        if (!activity.detailSheetState.k()) {
            activity.showCustomDialog.value = false
        }
    }
}

/*
 * Hides the activity's sheetState, suspending until hide() returns.
 */
package com.bradavo.home.activities


class HomeSheetShowCoroutine(private val activity: HomeActivity) {
    suspend operator fun invoke() {
        activity.sheetState.hide()
    }
}

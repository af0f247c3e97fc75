/*
 * Hides the activity's add-person sheet state, suspending until hide() returns.
 */
package com.bradavo.home.activities


class HomeAddPersonSheetCoroutine(private val activity: HomeActivity) {
    suspend operator fun invoke() {
        activity.sheetStateAddPerson.hide()
    }
}

/*
 * Suspends while calling j() on the sheet state from getSheetStateB.
 */
package com.bradavo.home.activities

internal class SheetExpander(private val activity: HomeActivity) {

    suspend operator fun invoke() {
        val state = HomeActivity.getSheetStateB(activity)
        state.j()
    }
}

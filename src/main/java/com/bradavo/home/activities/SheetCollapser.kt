/*
 * Calls j() on the sheet state from getSheetStateB, suspending until it returns.
 */
package com.bradavo.home.activities

internal class SheetCollapser(
    private val activity: HomeActivity
) {
    suspend operator fun invoke() {
        val state = HomeActivity.getSheetStateB(activity)
        state.j()
    }
}

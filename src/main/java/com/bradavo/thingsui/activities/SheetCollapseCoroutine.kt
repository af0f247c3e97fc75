package com.bradavo.thingsui.activities

internal class SheetCollapseCoroutine(
    private val activity: ThingsDetailsActivity
) {

    /**
     * Suspends until sheetState.hide() returns, the same call the expand and hide coroutines make.
     */
    suspend operator fun invoke() {
        activity.sheetState.hide()
    }
}

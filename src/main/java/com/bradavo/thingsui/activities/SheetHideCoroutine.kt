package com.bradavo.thingsui.activities

internal class SheetHideCoroutine(
    private val activity: ThingsDetailsActivity
) {

    /**
     * Suspends until sheetState.hide() returns, the same call the expand and collapse coroutines
     * make.
     */
    suspend operator fun invoke() {
        activity.sheetState.hide()
    }
}

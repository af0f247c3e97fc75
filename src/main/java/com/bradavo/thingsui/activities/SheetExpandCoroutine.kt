package com.bradavo.thingsui.activities

internal class SheetExpandCoroutine(
    private val activity: ThingsDetailsActivity
) {

    /**
     * Suspends until sheetState.hide() returns, the same call the collapse and hide coroutines make.
     */
    suspend operator fun invoke() {
        activity.sheetState.hide()
    }
}

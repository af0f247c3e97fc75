package com.bradavo.home.activities

/**
 * Shows the loading overlay, then opens the add-person sheet.
 */
internal class HomeSheetOpenCoroutine(private val activity: HomeActivity) {

    suspend fun invokeSuspend() {
        // The overlay is set before show() suspends, so it is visible while the sheet opens.
        this.activity.getLoadingState().value = true
        this.activity.sheetStateAddPerson.show()
    }
}

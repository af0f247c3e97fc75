/*
 * Tells the view model the sheet opened, sets the caller's flag to true, then suspends until the
 * sheet has been shown.
 */
package com.bradavo.homeofficeiqui.activities

import androidx.compose.runtime.MutableState

public suspend fun openSheetCoroutine(activity: HomeOfficeIQActivity, it: MutableState<Boolean>) {
    activity.activityViewModel.onSheetOpened()
    it.value = true
    activity.sheetState.show()
}

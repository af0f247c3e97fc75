/*
 * Tells the view model the sheet expanded, turns on the tip dialog, then suspends until the sheet
 * is shown.
 */
package com.bradavo.homeofficeiqui.activities

public suspend fun expandSheetCoroutine(activity: HomeOfficeIQActivity) {
    activity.activityViewModel.onSheetExpanded()
    activity.showTipDialog.value = true
    activity.sheetState.show()
}

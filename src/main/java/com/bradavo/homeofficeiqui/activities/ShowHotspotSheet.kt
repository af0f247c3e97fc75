/*
 * Tells the activity view model the sheet opened, marks isSheetOpen true, then calls o() on the
 * activity's sheet state, in that order.
 */
package com.bradavo.homeofficeiqui.activities

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope

internal class ShowHotspotSheet(
    private val activity: HomeOfficeIQActivity,
    private val isSheetOpen: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        activity.activityViewModel.onSheetOpened()
        isSheetOpen.value = true
        activity.sheetState.o()
    }
}

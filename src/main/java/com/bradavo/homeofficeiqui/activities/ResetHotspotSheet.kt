/*
 * Closes the hotspot dialog, sends a fresh HotspotDetailEvent to the hotspot view model and sets
 * showHotspotServiceDetail, bracketed by calls on two sheet states.
 */
package com.bradavo.homeofficeiqui.activities

import androidx.compose.runtime.MutableState
import events.HotspotDetailEvent
import kotlinx.coroutines.CoroutineScope

internal class ResetHotspotSheet(
    private val activity: HomeOfficeIQActivity,
    private val openHotspotDialog: MutableState<Boolean>
) {
    suspend operator fun invoke(scope: CoroutineScope) {
        // The steps run strictly in order: this sheet-state call finishes before the dialog flag
        // is cleared.
        activity.sheetState.j()
        openHotspotDialog.value = false
        // A new event instance is built on each invocation.
        activity.hotspotViewModel.value.onEvent(HotspotDetailEvent())
        activity.showHotspotServiceDetail.value = true
        activity.showHotspotServiceDetailSheetState.o()
    }
}

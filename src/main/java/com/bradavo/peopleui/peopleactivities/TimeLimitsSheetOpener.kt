/*
 * A no-argument callback that launches a call on the time-limits sheet state in the given scope.
 * When that job ends, even by cancellation, a false sheet check clears the dirty flag, blanks the
 * start time and refreshes paging.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class TimeLimitsSheetOpener(
    private val scope: CoroutineScope,
    private val activity: ExperienceIQActivity
) : () -> Unit {

    override fun invoke() {
        scope.launch {
            activity.sheetStateTimeLimits.j()
        }.invokeOnCompletion {
            if (!activity.sheetStateTimeLimits.k()) {
                activity.dirty.value = false
                activity.personViewModel.uiState.value = activity.personViewModel.uiState.value.copy(startTime = "")
                activity.refreshPaging()
            }
        }
    }
}

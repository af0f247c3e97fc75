/*
 * Acts as a two-argument callback: in a coroutine on the given scope, it copies the selected
 * person ids, day index and day name into filterSheetState, sets success, and then handles the
 * custom time range.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import kotlin.jvm.functions.Function2

/**
 * Handles a day selection and opens the custom time range sheet.
 */
class DaySelectedHandler(private val scope: CoroutineScope, private val activity: ExperienceIQActivity) : Function2<Int, String, Unit> {
    override fun invoke(index: Int, day: String) {
        // invoke returns at once, because every state update below runs later inside the launched
        // coroutine.
        scope.launch {
            activity.apply {
                filterSheetState.setPersonIds(personViewModel.selectedPersonIds())
                filterSheetState.setDayIndex(index)
                filterSheetState.setDayName(day)
                success.value = true
                filterSheetState.let { filter ->
                    sheetStateCustomTimeRange.o()
                    when {
                        // The custom range is saved only when the current summary state has its
                        // limit enabled; otherwise it is discarded.
                        summaryState.value.isLimitEnabled() -> filter.saveCustomTimeRange()
                        else -> filter.discardCustomTimeRange()
                    }
                }
            }
        }
    }
}

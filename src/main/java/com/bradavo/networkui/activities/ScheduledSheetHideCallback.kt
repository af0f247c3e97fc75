/*
 * Serves as a completion callback: when k() on the scheduled sheet state returns false, it resets
 * the schedule's time range and schedule, deselects the days, then closes the scheduled dialog.
 */
package com.bradavo.networkui.activities

internal class ScheduledSheetHideCallback(
    private val activity: MyPrioritiesActivity
) : Function1<Throwable?, Unit> {
    override fun invoke(p0: Throwable?) {
        if (!activity.sheetStateForScheduledPriorityPriorityDialog.k()) {
            activity.scheduleViewModel.setTimeRange(activity.parseTime("0000"), activity.parseTime("1200"))
            activity.scheduleViewModel.resetSchedule()
            activity.scheduleDays.forEachIndexed { index, day ->
                if (day.isSelected) {
                    // Days are replaced by index with deselected copies, so only selected entries
                    // are rewritten and the list size stays the same.
                    activity.scheduleDays[index] = day.copy(isSelected = false)
                }
            }
            activity.showScheduledPriorityDialog.value = false
        }
    }
}

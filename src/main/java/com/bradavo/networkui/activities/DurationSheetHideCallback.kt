/*
 * Serves as a completion callback: when k() on the set-duration sheet state returns false, it
 * resets the schedule's time range and schedule, closes the set-duration dialog and deselects the
 * days.
 */
package com.bradavo.networkui.activities

internal class DurationSheetHideCallback(
    private val activity: MyPrioritiesActivity
) : Function1<Throwable?, Unit> {
    override fun invoke(p0: Throwable?) {
        if (!activity.sheetStateSetDurationPriorityDialog.k()) {
            activity.scheduleViewModel.setTimeRange(activity.parseTime("0000"), activity.parseTime("1200"))
            activity.scheduleViewModel.resetSchedule()
            activity.showSetDurationPriorityDialog.value = false
            activity.scheduleDays.forEachIndexed { index, day ->
                if (day.isSelected) {
                    // Selected days are swapped for copies by index rather than changed in place,
                    // and unselected days are left untouched.
                    activity.scheduleDays[index] = day.copy(isSelected = false)
                }
            }
        }
    }
}

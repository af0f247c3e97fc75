package com.bradavo.peopleui.peopleactivities

/**
 * Runs when the custom time range sheet job completes; resets the limits
 * when the sheet is no longer shown.
 */
internal class SheetDismissHandler(
    private val activity: ExperienceIQActivity,
) :
    kotlin.jvm.functions.Function1<kotlin.Throwable?, kotlin.Unit> {
    /**
     * cause is never read, so normal completion, failure and cancellation all take the same path.
     */
    override fun invoke(cause: kotlin.Throwable?) {
        if (!activity.sheetStateCustomTimeRange.k()) {
            // Which refresh runs follows the current summary limit flag.
            if (activity.summaryState.value.isLimitEnabled()) {
                activity.personViewModel.refreshWithLimits()
            } else {
                activity.personViewModel.refreshWithoutLimits()
            }
            activity.success.value = false
            // copy keeps every other time-limit field and clears only endTime.
            activity.personViewModel.timeLimitsState().value = activity.personViewModel.timeLimitsState().value.copy(
                endTime = ""
            )
        }
    }
}

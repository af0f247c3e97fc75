/*
 * Ignores the throwable and acts only when sheetStateCustomTimeRange.k() returns false. It then
 * restores the enabled or disabled time range to match isLimitEnabled and sets avatarVisible
 * false.
 */
package com.bradavo.peopleui.peopleactivities

class PeopleDetailActivityTimeRangeErrorHandler(private val activity: PeopleDetailActivity) :
    Function1<Throwable, Unit> {
    override fun invoke(e: Throwable) {
        if (!activity.sheetStateCustomTimeRange.k()) {
            if (activity.scheduleState.value.isLimitEnabled) {
                activity.deviceRepo.restoreEnabledTimeRange()
            } else {
                activity.deviceRepo.restoreDisabledTimeRange()
            }
            activity.avatarVisible.value = false
            // copy swaps only timeError for an empty string and leaves the other fields unchanged.
            activity.deviceRepo.getTimeLimitState().value =
                activity.deviceRepo.getTimeLimitState().value
                    .copy(timeError = "")
        }


    }
}

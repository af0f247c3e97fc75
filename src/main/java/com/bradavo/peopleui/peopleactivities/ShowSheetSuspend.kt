/*
 * Sets photoState to true and calls onScheduleRefresh, then calls o on sheetState, in that order.
 */
package com.bradavo.peopleui.peopleactivities

class ShowSheetSuspend(
    private val activity: PeopleDetailActivity
) {

    suspend operator fun invoke() {

        activity.photoState.value = true
        activity.onScheduleRefresh()
        activity.sheetState.o()
    }
}

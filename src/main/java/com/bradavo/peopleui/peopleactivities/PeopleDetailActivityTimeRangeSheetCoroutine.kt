/*
 * Calls sheetStateCustomTimeRange.j() from a suspend function and does nothing else.
 */
package com.bradavo.peopleui.peopleactivities

class PeopleDetailActivityTimeRangeSheetCoroutine(private val activity: PeopleDetailActivity) {
    suspend fun timeRangeSheet() {
        activity.sheetStateCustomTimeRange.j()


    }
}

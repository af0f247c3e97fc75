/*
 * Awaits j() on sheetStateCustomTimeRange from within the activity's suspending context.
 */
package com.bradavo.peopleui.peopleactivities

private suspend fun ExperienceIQActivity.showSheet() {
    this@showSheet.sheetStateCustomTimeRange.j()
}

/*
 * Hides the activity's image sheet through its suspending hide, so run needs a coroutine.
 */
package com.bradavo.peopleui.peopleactivities

class ExperienceIQActivityMShowSheet(
    private val activity: ExperienceIQActivity
) {
    suspend fun run() {
        activity.sheetStateForImage.hide()
    }
}

/*
 * Completion handler that drops the bottom-sheet flag and, when options were showing, clears them
 * and relaunches the assign sheet.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.launch

class AssignSheetErrorCallback(private val activity: PeopleActivity) : (Throwable?) -> Unit {
    /**
     * The throwable is never read, so a cancelled job is treated like a completed one.
     */
    override fun invoke(it: Throwable?) {
        activity.showBottomSheet.value = false
        if (activity.showOptions.value) {
            activity.showOptions.value = false
            activity.coroutineScope.launch {
                AssignSheetShowAfterErrorCoroutine(activity).run()
            }
        }
    }
}

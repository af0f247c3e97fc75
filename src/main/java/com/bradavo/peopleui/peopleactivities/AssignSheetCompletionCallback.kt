/*
 * Completion handler that drops the bottom-sheet flag and, if the options flag was set, clears it
 * and launches the assign-devices sheet opener.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.launch

class AssignSheetCompletionCallback(private val activity: PeopleActivity) : (Throwable?) -> Unit {
    /**
     * The throwable is ignored, so a failed, cancelled or finished job all take the same path.
     */
    override fun invoke(it: Throwable?) {
        activity.showBottomSheet.value = false
        if (activity.showOptions.value) {
            activity.showOptions.value = false
            activity.coroutineScope.launch {
                AssignSheetShowCoroutine(activity).run()
            }
        }
    }
}

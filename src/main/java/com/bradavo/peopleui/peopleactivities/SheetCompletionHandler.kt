/*
 * Runs when the add-people sheet job completes and ignores its cause. It clears sheet loading and,
 * for a pending assignment, clears that flag and launches ShowAssignDevicesSheet.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.launch

/** Completion callback for sheet flows and pending assignment behavior. */
internal class SheetCompletionHandler(private val activity: ExperienceIQActivity) :
  (Throwable?) -> Unit {
  override fun invoke(throwable: Throwable?) {
    activity.getSheetLoadingState().value = false
    if (activity.getAssignPendingState().value) {
      activity.getAssignPendingState().value = false
      (activity.getCoroutineScope() ?: throw UninitializedPropertyAccessException("coroutineScope"))
        .launch(block = ShowAssignDevicesSheet(activity))
    }
  }
}

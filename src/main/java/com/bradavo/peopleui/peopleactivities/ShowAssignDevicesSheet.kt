/*
 * A coroutine block launched by SheetCompletionHandler. It sets datePickerShown, then calls o on
 * the assign-devices sheet state, and throws UninitializedPropertyAccessException if that state or
 * the call yields null.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.CoroutineScope

/** Shows the assign-devices sheet after sheet loading completes. */
internal class ShowAssignDevicesSheet(
  private val activity: ExperienceIQActivity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    activity.getDatePickerShown().value = true
    activity.getSheetStateForAssignDevices()?.o()
      ?: throw UninitializedPropertyAccessException("sheetStateForAssignDevices")
  }
}

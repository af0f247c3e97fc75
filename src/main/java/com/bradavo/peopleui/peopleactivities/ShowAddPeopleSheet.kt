/*
 * A coroutine block launched after a save. It calls hide on the activity's add-people sheet state
 * and ignores its scope.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.CoroutineScope

/** Shows the add-people sheet. */
internal class ShowAddPeopleSheet(
  private val activity: ExperienceIQActivity,
) : suspend (CoroutineScope) -> Unit {
  override suspend fun invoke(coroutineScope: CoroutineScope) {
    activity.sheetStateForAddPeople.hide()
      ?: throw UninitializedPropertyAccessException("sheetStateForAddPeople")
  }
}

/*
 * Composable wrapper that renders the activity's EditPeoplePage when it is invoked.
 */
package com.bradavo.peopleui.peopleactivities

import androidx.compose.runtime.Composable

class EditPeopleContent(private val activity: EditPeopleActivity) {
    @Composable
    operator fun invoke() = activity.EditPeoplePage()
}

package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.CoroutineScope

internal class HideAddPeopleSheetCoroutine(
    private val activity: ExperienceIQActivity
) : suspend (CoroutineScope) -> Unit {

    /**
     * Calls only hide(). The resets live in HideAddPeopleSheetCompletionHandler.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        activity.sheetStateForAddPeople.hide()
    }
}

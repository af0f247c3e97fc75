package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.CoroutineScope

internal class HideRestrictionSheetCoroutine(
    private val activity: ExperienceIQActivity
) : suspend (CoroutineScope) -> Unit {

    /**
     * Only hides the sheet. The resets live in HideRestrictionSheetCompletionHandler.
     */
    override suspend fun invoke(scope: CoroutineScope) {
        activity.sheetStateRestriction.hide()
    }
}

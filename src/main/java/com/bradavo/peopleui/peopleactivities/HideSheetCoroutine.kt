/*
 * Coroutine body that only calls j() on the activity's sheetState. HideSheetLambda launches it.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.CoroutineScope

internal class HideSheetCoroutine(
    private val activity: ExperienceIQActivity
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        activity.sheetState.j()
    }
}

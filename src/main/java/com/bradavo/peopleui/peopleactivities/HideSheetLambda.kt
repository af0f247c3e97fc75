/*
 * Launches HideSheetCoroutine in the given scope and attaches HideSheetCompletionHandler, which
 * runs once the job finishes, fails or is cancelled.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class HideSheetLambda(
    private val scope: CoroutineScope,
    private val activity: ExperienceIQActivity
) : () -> Unit {

    override fun invoke() {
        scope.launch(block = HideSheetCoroutine(activity)).invokeOnCompletion(HideSheetCompletionHandler(activity))
    }
}

/*
 * Callback that hides the image sheet in a coroutine and runs a visibility check once that job
 * ends.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class LaunchImageSheetAction2(
    private val scope: CoroutineScope,
    private val activity: SettingsActivity
) : Function0<Unit> {

    override fun invoke() {
        // invokeOnCompletion also fires if the hide is cancelled, so routeState is still rechecked
        // when the sheet stays open.
        scope.launch {
            activity.reloadImageSheet()
        }.invokeOnCompletion(
            ImageSheetDismissHandler(activity)
        )
    }
}

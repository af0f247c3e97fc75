/*
 * Fires a ReferrerLoadCoroutine in the given scope and returns at once.
 */
package com.bradavo.settingsui.activities

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

/** Launches the referrer loading coroutine. */
internal class ReferrerLaunchCoroutine(
    private val scope: CoroutineScope,
    private val activity: SettingsActivity,
    private val state: MutableState<Boolean>,
) {
    operator fun invoke() {
        // The Job is dropped, so only cancelling the scope stops the load.
        scope.launch { ReferrerLoadCoroutine(activity, state).invoke() }
    }
}

/*
 * Launches LanguageCommandLoader with state in the given scope and returns at once. Failures
 * surface in that coroutine, not to the caller.
 */
package com.bradavo.settingsui.activities

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun SettingsActivity.LanguageCommandLauncher(
    scope: CoroutineScope,
    state: MutableState<String>
) {
    scope.launch {
        LanguageCommandLoader(
            state = state
        )
    }
}

/*
 * Starts ReferrerLoader for the given state in the given scope and returns without awaiting it.
 */
package com.bradavo.settingsui.activities

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun SettingsActivity.ReferrerLauncher(scope: CoroutineScope, state: MutableState<String?>) {
    scope.launch {
        ReferrerLoader(state = state)
    }
}

/*
 * Starts DashboardStateLoader in the given scope and returns without waiting for it.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal fun SettingsActivity.DashboardStateLauncher(scope: CoroutineScope) {
    scope.launch {
        DashboardStateLoader()
    }
}

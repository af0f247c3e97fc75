/*
 * Launches SheetShowAndMessageCoroutine in the given scope and returns without waiting for it.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SheetShowLauncher(
    private val scope: CoroutineScope,
    private val activity: SettingsActivity,
) : () -> Unit {
    override fun invoke() {
        scope.launch { SheetShowAndMessageCoroutine(activity)() }
    }
}

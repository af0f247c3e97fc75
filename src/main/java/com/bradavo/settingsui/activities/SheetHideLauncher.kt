/*
 * Starts the sheet hide in the given scope and returns at once.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class SheetHideLauncher(
    private val scope: CoroutineScope,
    private val activity: SettingsActivity,
) : () -> Unit {
    override fun invoke() {
        scope.launch {
            SheetHideCoroutine(activity)()
        }.invokeOnCompletion(SheetHideCompletion(activity))
    }
}

/*
 * Turns showing the secondary admin sheet into a plain callback: each call launches a new
 * coroutine in the given scope.
 */
package com.bradavo.settingsui.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

class LaunchSecondaryAdminSheet(
    private val scope: CoroutineScope,
    private val activity: SettingsActivity
) :
    () -> Unit {
    override fun invoke() {
        scope.launch { showSecondaryAdminSheet(activity) }

    }

}

/*
 * Compares the stored MODE string with the activity's isMode. When they match it clears the
 * firewall state, and otherwise it sets the profile state, leaving the other state untouched.
 */
package com.bradavo.settingsui.activities

import com.bradavo.calixapp.IBradavoApplication

internal class ModeCheckCoroutine(
    private val activity: SettingsActivity,
) {
    suspend fun run() {
        if ((activity.application as IBradavoApplication).keyValueStore().getString("MODE") == activity.isMode) {
            activity.firewallState.value = false
        } else {
            activity.profileState.value = true
        }
    }
}

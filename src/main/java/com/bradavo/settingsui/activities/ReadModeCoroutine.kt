/*
 * Reads the MODE entry from the application's key-value store and updates one activity state.
 */
package com.bradavo.settingsui.activities

import com.bradavo.calixapp.IBradavoApplication

internal suspend fun SettingsActivity.applyReadMode() {
    // The cast throws ClassCastException if the application does not implement
    // IBradavoApplication.
    val store = (application as IBradavoApplication).keyValueStore
    // A value equal to isMode only sets firewallState false; anything else only sets profileState
    // true, and the other state is left untouched.
    when (store.get("MODE")) {
        isMode -> firewallState.value = false
        else   -> profileState.value = true
    }
}

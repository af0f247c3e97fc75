package com.bradavo.settingsui.activities

import com.bradavo.calixapp.IBradavoApplication

// Stores the environment picked in the developer dialog as the app's MODE.
internal suspend fun saveEnvironmentCoroutine(activity: SettingsActivity) {
    (activity.application as IBradavoApplication).preferenceStore.save("MODE", activity.selectedEnvironment)
}

// Stores the picked environment and closes the developer dialog.
internal suspend fun confirmEnvironmentCoroutine(activity: SettingsActivity) {
    saveEnvironmentCoroutine(activity)
    activity.firewallState.value = false
}

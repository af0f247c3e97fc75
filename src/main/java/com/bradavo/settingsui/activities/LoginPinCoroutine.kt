/*
 * Loads the stored login PIN into the view model and the stored PIN status flag into the
 * activity's state, reading both from the application's key-value store.
 */
package com.bradavo.settingsui.activities

import com.bradavo.calixapp.IBradavoApplication

internal class LoginPinCoroutine(
    private val activity: SettingsActivity,
) {
    suspend fun run() {
        activity.viewModel.setPasscode(
            (activity.application as IBradavoApplication).keyValueStore().getString("LOGIN_PIN_PWD"),
        )
        activity.loginPinStatus.value =
            (
                activity.application as IBradavoApplication
            ).keyValueStore().getBoolean("LOGIN_PIN_PWD_STATUS")
    }
}

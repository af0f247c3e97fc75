/*
 * Reads the stored token response to set the referrer and the language. It then clears the loading
 * flag and gives the language text to settingsController.
 */
package com.bradavo.settingsui.activities

import androidx.compose.runtime.MutableState
import kotlinx.coroutines.flow.first
import app.auth.AuthResult

internal suspend fun SettingsActivity.ReferrerLoader(state: MutableState<String?>) {
    // preferenceStore.data is collected once for each field. A cast throws if the first value is
    // not a TokenResponse.
    setLanguage(
        (preferenceStore.data.first() as AuthResult.TokenResponse).referrer
    )

    setLanguageText(
        state,
        (preferenceStore.data.first() as AuthResult.TokenResponse).language
    )

    getLoadingState().value = false
    settingsController.applyPasswordChange(getLanguageText(state) ?: "")

}

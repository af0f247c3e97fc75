package com.bradavo.settingsui.activities

import androidx.compose.runtime.MutableState
import com.bradavo.calixapp.IBradavoApplication

internal suspend fun SettingsActivity.LanguageCommandLoader(
    state: MutableState<String>
) {

    // Throws if the application is not an IBradavoApplication, or if the stored value is missing or
    // not a String.
    val iBradavoApplication = application as IBradavoApplication
    val dataStore = iBradavoApplication.getDataStore()
    val asObject = dataStore.read("LANGUAGE_COMMAND_IQ") as String

    updateRegion(state = state, region = asObject)

}

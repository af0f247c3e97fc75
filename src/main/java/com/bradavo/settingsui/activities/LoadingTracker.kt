package com.bradavo.settingsui.activities

import androidx.compose.runtime.mutableStateMapOf

/** The requests of the settings screen that are still running, by name; true while one runs. */
internal class LoadingTracker {
    val loadingStates = mutableStateMapOf<String, Boolean>()
}

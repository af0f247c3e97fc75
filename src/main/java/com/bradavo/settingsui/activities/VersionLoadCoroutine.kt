/*
 * Fills two Compose states with the app version name and build timestamp from the application
 * config. run launches a new coroutine in the given scope and returns without waiting for it, so
 * both states update later.
 */
package com.bradavo.settingsui.activities

import androidx.compose.runtime.MutableState
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch

internal class VersionLoadCoroutine(
    private val scope: CoroutineScope,
    private val activity: SettingsActivity,
    private val versionState: MutableState<String>,
    private val timestampState: MutableState<String>,
) {
    suspend fun run() {
        scope.launch {
            // Keeps at most the first six characters, for example "2.14.07" becomes "2.14.0".
            val versionInfo =
                (activity.application as IBradavoApplication)
                    .appConfig()
                    .getStringConfig("key.app.version.name")
                    .take(6)
            versionState.value = versionInfo
            val timestamp =
                (activity.application as IBradavoApplication)
                    .appConfig()
                    .getStringConfig("key.app.timestamp")
            // The displayed timestamp follows a fixed label and two spaces.
            timestampState.value = "Acme-V4  $timestamp"
        }
    }
}

/*
 * Renders the settings content by delegating to the activity's showAboutPage composable.
 */
package com.bradavo.settingsui.activities

import androidx.compose.runtime.Composable

internal class ContentComposable(
    private val activity: SettingsActivity,
) {
    @Composable
    operator fun invoke() {
        activity.showAboutPage()
    }
}

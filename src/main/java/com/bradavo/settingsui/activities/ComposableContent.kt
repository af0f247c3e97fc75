/*
 * Holds the activity and, when invoked from composition, delegates straight to its getSettingsPage
 * content.
 */
package com.bradavo.settingsui.activities

import androidx.compose.runtime.Composable

internal class ComposableContent(
    private val activity: SettingsActivity
) {

    @Composable
    operator fun invoke() {
        activity.getSettingsPage()
    }
}

/*
 * Draws a full-size Surface in the theme's surface colour, with resource-id test tags enabled, and
 * places the activity's content inside it.
 */
package com.bradavo.settingsui.activities

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors

internal class ScreenComposable(
    private val activity: SettingsActivity,
) {
    @Composable
    operator fun invoke() {
        Surface(
            modifier =
                Modifier
                    .fillMaxSize()
                    .semantics(properties = SemanticsInitializer),
            color =
                LocalAppColors
                    .current
                    .surfaceColor,
        ) {
            // A new ContentComposable wrapper is created on each recomposition, and it holds only
            // the activity reference.
            ContentComposable(activity)()
        }
    }
}

/*
 * Root composable for account setup: a full-screen Surface in the theme's surface colour, with
 * test tags exposed as resource ids.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors

class SetupAccountScreen(
    private val activity: ScamWatchIQSetupAccountActivity,
) {
    @Composable
    operator fun invoke() {
        val colors = LocalAppColors.current
        Surface(
            modifier = Modifier.fillMaxSize().semantics(properties = EnableSemanticsAction),
            color = colors.surface,
            content = { SetupAccountContent(activity)() },
        )
    }
}

/*
 * Root composable for the activity. It draws a full-size Surface in the theme's background colour
 * with test tags exposed as resource ids, and hosts a ContentComposable built for the same
 * activity.
 */
package com.bradavo.home.activities

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors

internal class ScreenComposable(
    private val activity: HomeActivity
) {

    @Composable
    operator fun invoke() {
        Surface(
            modifier = Modifier.fillMaxSize().semantics(
                properties = EnableSemantics.INSTANCE
            ),
            color = LocalAppColors.current.background,
            content = { ContentComposable(activity)() }
        )
    }
}

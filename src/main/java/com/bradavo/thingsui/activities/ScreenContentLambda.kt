/*
 * Supplies the screen's composable root. It is a full-size Surface painted with the theme
 * background from LocalAppColors, and its content delegates to the activity's
 * invokeDeviceDetailsPage.
 */
package com.bradavo.thingsui.activities

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors
import androidx.compose.ui.semantics.testTagsAsResourceId

private class ScreenContentLambda(
    private val activity: ThingsDetailsActivity
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        // The colors are read from the composition local during composition, so the background
        // follows whatever theme the caller provides.
        val colors = LocalAppColors.current
        Surface(
            modifier = Modifier.fillMaxSize().semantics(mergeDescendants = false) {
                // Sets a boolean semantics property on the screen root
                testTagsAsResourceId = true
            },
            color = colors.background,
            content = { activity.invokeDeviceDetailsPage() }
        )
    }
}

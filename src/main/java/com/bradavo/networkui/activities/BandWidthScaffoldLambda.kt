/*
 * Renders the bandwidth screen as a Compose Surface that fills the screen and takes its colour
 * from the theme's background. It hosts the activity's BandWidthRedesign through
 * BandWidthContentLambda. Its semantics block exposes test tags as resource ids.
 */
package com.bradavo.networkui.activities

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors

// Screen content: a full-size Surface in the app background colour
internal class BandWidthScaffoldLambda(private val activity: BandWidthActivity) {
    @androidx.compose.runtime.Composable
    operator fun invoke() {
        androidx.compose.material3.Surface(
            modifier = Modifier.fillMaxSize()
                .semantics(properties = { MergeSemanticsAction(this) }),
            color = LocalAppColors.current.background,
            content = { BandWidthContentLambda(activity)() }
        )
    }
}

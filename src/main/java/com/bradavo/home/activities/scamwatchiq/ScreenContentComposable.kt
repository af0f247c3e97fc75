/*
 * Wraps the screen in a Surface whose modifier applies SemanticsEnabledLambda. The inner
 * composable hands drawing back to the activity.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import app.theme.LocalAppColors

/**
 * Full-screen surface in the theme's background colour that hosts the monitoring screen.
 */
@Composable
internal fun ScreenContentComposable(activity: ScamWatchIQMonitoringActivity) {
  // The colour is read from LocalAppColors.current, so the surface follows whatever palette the
  // enclosing theme provides.
  Surface(modifier = Modifier.fillMaxSize().semantics(properties = SemanticsEnabledLambda), color = LocalAppColors.current.background, content = { ContentComposableInner(activity) })
}

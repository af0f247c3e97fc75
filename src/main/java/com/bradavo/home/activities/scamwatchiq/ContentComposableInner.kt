/*
 * Composable that draws the screen body by passing the current composer to the activity's
 * getScreenContent.
 */
package com.bradavo.home.activities.scamwatchiq

import androidx.compose.runtime.Composable
import androidx.compose.runtime.currentComposer

@Composable
internal fun ContentComposableInner(activity: ScamWatchIQMonitoringActivity) {
  ScamWatchIQMonitoringActivity.getScreenContent(activity, currentComposer, 8)
}

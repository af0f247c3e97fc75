/*
 * Wraps the activity's alert page rendering as a composable object that can be called.
 */
package com.bradavo.alertsui.activities

import androidx.compose.runtime.Composable

class ComposeContent(
    private val activity: AlertsActivity
) {
    @Composable
    operator fun invoke() {
        activity.renderAlertPage()
    }
}

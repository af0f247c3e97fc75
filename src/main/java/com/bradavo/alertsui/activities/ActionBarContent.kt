/*
 * Composable lambda whose whole body calls the activity's renderAlertPage; ScreenContent passes it
 * to Surface as content.
 */
package com.bradavo.alertsui.activities

import androidx.compose.runtime.Composable

class ActionBarContent(private val activity: AlertsActivity) : (@Composable () -> Unit) {

    @Composable
    override fun invoke() {
        activity.renderAlertPage()
    }
}

package com.bradavo.thingsui.activities

import androidx.compose.runtime.Composable

/**
 * Content lambda set in onCreate — delegates to activity.ThingsDetailsPage.
 */
class ThingsDetailsContent(private val activity: ThingsDetailsActivity) {
    @Composable
    operator fun invoke() {
        // Composes the page as an extension on the held activity.
        activity.ThingsDetailsPage()
    }
}

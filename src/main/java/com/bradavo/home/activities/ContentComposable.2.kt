package com.bradavo.home.activities

import androidx.compose.runtime.Composable

internal class ContentComposable(
    private val activity: HomeActivity
) {
    /**
     * Holds only the activity reference; each call just renders dashboardPage.
     */
    @Composable
    operator fun invoke() {
        activity.dashboardPage()
    }
}

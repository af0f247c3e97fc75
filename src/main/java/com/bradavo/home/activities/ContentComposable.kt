/*
 * Adapts the activity's DashboardPage into a composable lambda value usable as screen content.
 */
package com.bradavo.home.activities

import androidx.compose.runtime.Composable

internal class ContentComposable(
    private val activity: HomeActivity
) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        activity.DashboardPage()
    }
}

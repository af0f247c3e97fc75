/*
 * Composable lambda object that renders the activity's HomeWifiProtectIQPage wherever it is passed
 * as content.
 */
package com.bradavo.alvafen.activities

import androidx.compose.runtime.Composable

internal class TopBarContent(private val activity: NetworkSecurityActivity) : @Composable () -> Unit {
    @Composable
    override fun invoke() {
        activity.HomeWifiProtectIQPage()
    }
}

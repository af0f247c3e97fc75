/*
 * Composable wrapper that renders the activity's BandwidthTestContent when invoked.
 */
package com.bradavo.networkui.activities

import androidx.compose.runtime.Composable

class ContentLambda(private val activity: BandWidthActivity) {

    @Composable
    operator fun invoke() {
        activity.BandwidthTestContent()
    }
}

package com.bradavo.networkui.activities

import androidx.compose.runtime.Composable

/**
 * Composable wrapper so the Surface content renders the activity's BandWidthRedesign.
 */
internal class BandWidthContentLambda(private val activity: BandWidthActivity) {
    @androidx.compose.runtime.Composable
    operator fun invoke() { activity.BandWidthRedesign() }
}

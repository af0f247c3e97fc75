/*
 * Composable entry point that delegates each composition to the activity's myNetworkPage.
 */
package com.bradavo.networkui.activities

import androidx.compose.runtime.Composable

internal class ContentComposable(private val activity: MyNetworkActivity) {
    @Composable
    operator fun invoke() {
        activity.myNetworkPage()
    }
}

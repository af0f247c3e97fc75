/*
 * Wraps the activity's RenderNetworkPage as a composable lambda so it can be passed as Surface
 * content.
 */
package com.bradavo.networkui.activities

import androidx.compose.runtime.Composable

class ContentLambda(private val activity: MyNetworkActivity) : @Composable () -> Unit {

    @Composable
    override fun invoke() {
        activity.RenderNetworkPage()
    }
}

/*
 * Turns each connectivity value into screen state. A disconnect sets the subtitle and sign-in
 * prompt and installs a refresh callback so the user can retry; a connect clears both.
 */
package com.bradavo.home.activities

import com.bradavo.home.R
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

internal class ConnectionStatusCollector(private val activity: HomeActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        showConnectionStatus(value)
    }

    suspend fun showConnectionStatus(isConnected: Boolean) {
        if (!isConnected) {
            // Waits 100 ms before switching the screen into its disconnected state.
            delay(100)
            activity.setCallback(RefreshAction(activity))
            activity.subtitleText.value = activity.getString(R.string.ios_quick_connect_or_sign_in)
            activity.signInState.value = true
        } else {
            activity.subtitleText.value = ""
            activity.signInState.value = false
        }
    }
}

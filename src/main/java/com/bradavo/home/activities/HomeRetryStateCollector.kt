/*
 * Maps each Boolean onto the activity's sign-in-failed banner. True clears the banner and its
 * subtitle. False shows the retry message and stores a retry action.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

class HomeRetryStateCollector(private val activity: HomeActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val show = value
        with(activity) {
            if (show) {
                subtitleText.value = ""
                showSignInFailedState.value = false
            } else {
                // Here the stored retry action resets chatState.
                currentRetryAction = { chatState.reset() }
                subtitleText.value = getString(StringResources.retryMessage)
                showSignInFailedState.value = true
            }
        }
    }
}

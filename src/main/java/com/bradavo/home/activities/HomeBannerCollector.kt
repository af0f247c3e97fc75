/*
 * Maps each Boolean from the banner flow onto the activity's sign-in-failed banner. True clears
 * the banner and its subtitle. False shows the retry message.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

class HomeBannerCollector(private val activity: HomeActivity) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        val show = value
        with(activity) {
            if (show) {
                subtitleText.value = ""
                showSignInFailedState.value = false
            } else {
                // The retry action is stored before the banner appears, so retrying refreshes the
                // photo view model.
                currentRetryAction = { photoViewModel.refresh() }
                subtitleText.value = getString(StringResources.retryMessage)
                showSignInFailedState.value = true
            }
        }
    }
}

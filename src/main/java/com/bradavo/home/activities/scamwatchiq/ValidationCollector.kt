/*
 * Suspends while it collects the view model's network-connected flow, passing each Boolean to a
 * ValidationFlowCollector.
 */
package com.bradavo.home.activities.scamwatchiq

class ValidationCollector(
    private val activity: ScamWatchIQSetupAccountActivity,
) {
    suspend fun collectValidation() {
        ScamWatchIQSetupAccountActivity.accountViewModelOf(activity)
            .getNetworkConnectedFlow()
            .collect(ValidationFlowCollector(activity))
    }
}

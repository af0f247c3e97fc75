/*
 * Retry callback that resets the network state held by the activity's account view model.
 */
package com.bradavo.home.activities.scamwatchiq

class RetryAction(
    private val activity: ScamWatchIQSetupAccountActivity,
) : Function0<Unit> {
    override fun invoke() {
        ScamWatchIQSetupAccountActivity.accountViewModelOf(activity).resetNetworkState()
    }
}

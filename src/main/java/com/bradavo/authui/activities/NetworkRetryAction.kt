/*
 * Retry callback that marks the network as available on the auth view model.
 */
package com.bradavo.authui.activities

internal class NetworkRetryAction(
	private val activity: NewLoginActivity
) : () -> Unit {
	override fun invoke() {
		activity.authViewModel.markNetworkAvailable()
	}
}

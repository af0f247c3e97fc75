/*
 * Maps each network-availability value to UI state: true clears the error and hides retry, and
 * false opens a retry dialog and shows the connection error.
 */
package com.bradavo.authui.activities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class NetworkStateCollector(
	private val activity: NewLoginActivity
) : FlowCollector<Boolean> {
	override suspend fun emit(value: Boolean) {
		if (value) {
			errorMessageState(activity).value = ""
			retryVisibleState(activity).value = false
		} else {
			activity.showRetryDialog(
				NetworkRetryAction(activity)
			)
			errorMessageState(activity).value =
				StringResources.connectionErrorMessage.let(activity::getString)
			retryVisibleState(activity).value = true
		}
	}
}

/*
 * Maps each refresh-success value to UI state: true clears the error and hides retry, and false
 * shows the connection error and opens a dialog whose retry reruns the refresh.
 */
package com.bradavo.authui.activities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class RefreshStateCollector(
	private val activity: NewLoginActivity
) : FlowCollector<Boolean> {
	override suspend fun emit(value: Boolean) {
		if (value) {
			errorMessageState(activity).value = ""
			retryVisibleState(activity).value = false
		} else {
			activity.showRetryDialog(
				RefreshRetryAction(activity)
			)
			errorMessageState(activity).value =
				StringResources.connectionErrorMessage.let(activity::getString)
			retryVisibleState(activity).value = true
		}
	}
}

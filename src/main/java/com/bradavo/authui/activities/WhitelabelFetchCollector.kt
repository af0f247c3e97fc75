/*
 * Reacts to the results of a request whose success triggers the white-label info fetch. Error,
 * loading and other results update the loading, retry and error-message states instead.
 */
package com.bradavo.authui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class WhitelabelFetchCollector(
	private val activity: NewLoginActivity
) : FlowCollector<Result<*>> {

	override suspend fun emit(value: Result<*>) {
		when (value) {
			is Result.Success<*> -> authViewModelOf(activity).fetchWhitelabelInfo()
			is Result.Error -> {
				loadingState(activity).value =
					false
				retryVisibleState(activity).value =
					true
				authViewModelOf(activity).setTermsAccepted(true)
				// Error text goes through the activity's generic error mapper rather than the
				// auth-specific one.
				errorMessageState(activity).value =
					activity.mapGenericError(
						value.errorType,
						value.errorDesc
					)
			}

			is Result.Loading -> loadingState(activity).value =
				true

			else -> {
				loadingState(activity).value = false
				retryVisibleState(activity).value = false
			}
		}
	}

}

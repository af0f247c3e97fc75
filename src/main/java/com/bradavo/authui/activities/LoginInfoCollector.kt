/*
 * Reacts to login-info results by updating the activity's loading, retry and error-message states.
 * On success it stores the returned locale and then asks the auth view model for the next step.
 */
package com.bradavo.authui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import auth.model.LoginResponse

internal class LoginInfoCollector(
	private val activity: NewLoginActivity
) : FlowCollector<Result<*>> {

	override suspend fun emit(value: Result<*>) {
		when (value) {
			is Result.Success<*> -> {
				val response = value.data as LoginResponse?
				val locale = response?.locale ?: ""
				storeLocale(activity, locale)
				// A missing response falls through to the language update.
				if (response != null && !response.isBradavoDevice) {
					// Only a present response that is not marked as a Bradavo device goes on to
					// fetch the subscriber.
					authViewModelOf(activity).fetchSubscriber()
				} else {
					authViewModelOf(activity).updateApiLanguage(
						localeOf(activity)
					)
				}
			}

			is Result.Error -> {
				// An error ends loading and shows retry, with text built from the error type and
				// description.
				loadingState(activity).value = false
				retryVisibleState(activity).value = true
				errorMessageState(activity).value =
					authErrorMessageOf(
						activity,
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

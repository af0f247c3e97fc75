/*
 * Reacts to a status request's results by driving a loading flag, the error message and the auth
 * view model's acceptance flags. Which loading flag moves depends on isRedesignEnabled, which is
 * checked again on every emission, so each result changes only one of the two flags.
 */
package com.bradavo.authui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import app.resources.AppStrings

internal class StatusMessageCollector(
	private val activity: NewLoginActivity
) : FlowCollector<Result<*>> {

	override suspend fun emit(value: Result<*>) {
		when (value) {
			is Result.Success<*> -> {
				if (activity.isRedesignEnabled()) {
					redesignLoadingState(activity).value =
						false
				} else {
					loadingState(activity).value =
						false
				}
				authViewModelOf(activity).setTermsAccepted(true)
				// Success reuses the error-message state to show the success text.
				errorMessageState(activity).value =
					activity.getString(AppStrings.successMessage)
			}
			is Result.Error -> {
				if (activity.isRedesignEnabled()) {
					redesignLoadingState(activity).value =
						false
				} else {
					loadingState(activity).value = false
				}
				authViewModelOf(activity).setTermsAccepted(true)
				errorMessageState(activity).value =
					errorMessageOf(
						activity,
						value.errorType,
						value.errorDesc
					)
			}
			is Result.Loading -> {
				if (activity.isRedesignEnabled()) {
					redesignLoadingState(activity).value =
						true
				} else {
					loadingState(activity).value =
						true
				}
				authViewModelOf(activity).setPrivacyAccepted(false)
			}
			else -> {
				if (activity.isRedesignEnabled()) {
					redesignLoadingState(activity).value =
						false
				} else {
					loadingState(activity).value = false
				}
				// Only this fallback branch hides retry; the other branches leave retry as it was.
				retryVisibleState(activity).value = false
			}
		}
	}

}

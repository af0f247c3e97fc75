package com.bradavo.authui.activities

import app.core.IMainApplication
import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/**
 * Login outcome handler: success resets the expired-logout, PIN and biometric exhausted flags,
 * then runs the popup check; an error only shows its text.
 */
internal class LoginResultCollector(
	private val activity: NewLoginActivity
) : FlowCollector<Result<*>> {
	override suspend fun emit(value: Result<*>) {
		when (value) {
			is Result.Success<*> -> {
				loadingState(activity).value = false
				activity.clearExpiredLogout()
				activity.clearPinExhausted()
				activity.clearBioExhausted()
				checkPopups()
			}

			is Result.Error -> {
				// On error the retry button stays hidden; only the error text is shown.
				loadingState(activity).value = false
				retryVisibleState(activity).value = false
				errorMessageState(activity).value = value.errorDesc
			}

			is Result.Loading -> loadingState(activity).value = true

			else -> {
				// Unmatched results clear loading and retry but leave the error text.
				loadingState(activity).value = false
				retryVisibleState(activity).value = false
			}

		}
	}

	// Biometric popup first; only once it is allowed does the PIN popup decide between home and the PIN failure state.
	private suspend fun checkPopups() {
		val keyValueStore =
			(activity.application as IMainApplication).keyValueStore
		when {
			keyValueStore.showPopup("BIOMETRIC_POPUP").not() -> {
				biometricFallbackState(activity).value = true
			}
			keyValueStore.showPopup("PIN_POPUP") -> {
				activity.checkLoginTimeout()
				navigateToHome(activity)
			}
			else -> pinFailedState(activity).value = true
		}
	}
}

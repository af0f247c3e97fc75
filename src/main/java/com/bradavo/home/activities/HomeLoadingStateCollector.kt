/*
 * Drives the activity's dialog and sign-in-failed banner from loading Results. Loading shows the
 * dialog. Success hides it, dismisses the assign-devices sheet, refreshes user info and clears the
 * banner. Error hides the dialog and shows the banner with a mapped message.
 */
package com.bradavo.home.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class HomeLoadingStateCollector(private val activity: HomeActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        val result = value
        with(activity) {
            when (result) {
                is Result.Success -> {
                    qrDialogState.value = false
                    dismissAssignDevicesSheet()
                    refreshUserInfo()
                    showSignInFailedState.value = false
                }

                is Result.Error -> {
                    qrDialogState.value = false
                    showSignInFailedState.value = true
                    // mapGenericError builds the subtitle shown with the banner from the error
                    // type and description.
                    subtitleText.value = mapGenericError(result.errorType, result.errorDesc)
                }

                is Result.Loading -> {
                    qrDialogState.value = true
                }

                else -> {
                    // Any other Result state clears both the dialog and the banner.
                    qrDialogState.value = false
                    showSignInFailedState.value = false
                }
            }
        }
    }
}

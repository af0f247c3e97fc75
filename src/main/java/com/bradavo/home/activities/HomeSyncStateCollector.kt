/*
 * Handles sync Results. A success hides the dialog, dismisses the assign-devices sheet and
 * refreshes user info. An error shows the banner with a mapped message.
 */
package com.bradavo.home.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class HomeSyncStateCollector(private val activity: HomeActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        val result = value
        with(activity) {
            when (result) {
                is Result.Success -> {
                    // Success leaves showSignInFailedState as it was, so a banner set by an
                    // earlier error stays visible.
                    qrDialogState.value = false
                    dismissAssignDevicesSheet()
                    refreshUserInfo()
                }
                is Result.Error -> {
                    qrDialogState.value = false
                    showSignInFailedState.value = true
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

/*
 * Handles router equipment results. On success it shows an alert, waits, and may restart the
 * session and reload home data before hiding the alert and photo dialog. Errors show the sign-in
 * prompt with a mapped message, and loading shows the QR dialog.
 */
package com.bradavo.home.activities

import app.network.error.Result
import com.bradavo.baseui.helpers.SessionApplication
import kotlinx.coroutines.flow.FlowCollector
import model2.RouterEquipmentResponseModel as RouterEquipmentResponse

internal class RouterCollector(private val activity: HomeActivity) : FlowCollector<Result<RouterEquipmentResponse>> {
    override suspend fun emit(value: Result<RouterEquipmentResponse>) {
        handleRouterState(value)
    }

    suspend fun handleRouterState(state: Result<RouterEquipmentResponse>) {
        when (state) {
            is Result.Success -> {
                activity.qrDialogState.value = false
                activity.alertState.value = true
                // Keep the alert visible for 20 seconds before reloading
                kotlinx.coroutines.delay(20000)
                // The session restart and reload run only when the user profile id is exactly
                // "ROUTER".
                if (activity.userProfileId == "ROUTER") {
                    SessionApplication().markSessionStart()
                    activity.errorState2.value = true
                    activity.preferencesService.loadHomeData()
                }
                // These lines run after the branch above in every case, so the alert disappears
                // after the 20 second wait whether or not data was reloaded.
                activity.photoDialogState.value = false
                activity.alertState.value = false
            }

            is Result.Error -> {
                activity.qrDialogState.value = false
                activity.signInState.value = true
                activity.subtitleText.value = activity.mapGenericError(state.errorType, state.errorDesc)
            }

            is Result.Loading -> {
                activity.qrDialogState.value = true
            }

            else -> {
                activity.qrDialogState.value = false
                activity.signInState.value = false
            }
        }
    }
}

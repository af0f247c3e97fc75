/*
 * Maps each router equipment result onto the activity's dialog and alert flags. Loading shows the
 * QR dialog, and success shows an alert for a fixed time. Errors fall back to the sign-in prompt
 * with a mapped message.
 */
package com.bradavo.home.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import model2.RouterEquipmentResponseModel as RouterEquipmentResponse

internal class DelayedLoadingCollector(private val activity: HomeActivity) : FlowCollector<Result<RouterEquipmentResponse>> {
    override suspend fun emit(value: Result<RouterEquipmentResponse>) {
        handleDelayedState(value)
    }

    suspend fun handleDelayedState(state: Result<RouterEquipmentResponse>) {
        when (state) {
            is Result.Success -> {
                activity.qrDialogState.value = false
                activity.alertState.value = true
                // Keep the alert visible for 20 seconds
                kotlinx.coroutines.delay(20000)
                // Runs only after the delay returns. This collector handles no further emission
                // while it is suspended, so the photo dialog stays as it was until then.
                activity.alertState.value = false
                activity.photoDialogState.value = false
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
                // Any other result kind clears both the QR dialog and the sign-in prompt.
                activity.qrDialogState.value = false
                activity.signInState.value = false
            }
        }
    }
}

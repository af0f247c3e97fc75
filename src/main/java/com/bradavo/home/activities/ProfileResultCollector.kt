/*
 * Stores station lists from a Result into the chat-enabled state and mirrors loading and failure
 * into the QR dialog, sign-in and subtitle flags.
 */
package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector
import people.model.StationListResponse
import app.network.error.Result

class ProfileResultCollector(private val activity: HomeActivity) : FlowCollector<Result<StationListResponse?>> {
    override suspend fun emit(value: Result<StationListResponse?>) {
        handleResult(value)
    }

    private fun handleResult(result: Result<StationListResponse?>) = when (result) {
        is Result.Success -> {
            // Each copy reads the value just assigned, so the second update keeps
            // stationListResponseAll. The profile list comes from chat state, not from the
            // response.
            activity.getIsChatEnabled().value = activity.getIsChatEnabled().value.copy(
                stationListResponseAll = result.data
            )
            activity.getIsChatEnabled().value = activity.getIsChatEnabled().value.copy(
                stationListResponseForProfile = activity.getChatState().getProfileStationsModel()
            )
            activity.getQrDialogState().value = false
        }
        is Result.Error -> {
            activity.getQrDialogState().value = false
            activity.getSignInState().value = true
            // Errors here go through mapGenericError rather than translateServerError.
            activity.getSubtitleText().value = activity.mapGenericError(result.errorType, result.errorDesc)
        }
        is Result.Loading -> {
            activity.getQrDialogState().value = true
        }
        else -> {
            activity.getQrDialogState().value = false
            activity.getSignInState().value = false
        }
    }
}

/*
 * Handles subscriber search results. On success it stores the response in the user state, starts a
 * status load and an info load for each device of the first record, and opens the photo dialog.
 * Errors show the sign-in prompt with a mapped message, loading shows the QR dialog, and any other
 * result clears both.
 */
package com.bradavo.home.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import model2.ApigeeSubscriberSearchResponse as SubscriberSearchResponse
import kotlin.collections.getOrNull

internal class ItemsCollector(private val activity: HomeActivity) : FlowCollector<Result<SubscriberSearchResponse>> {
    override suspend fun emit(value: Result<SubscriberSearchResponse>) {
        handleItems(value)
    }

    suspend fun handleItems(uiState: Result<SubscriberSearchResponse>) {
        when (uiState) {
            is Result.Success -> {
                activity.qrDialogState.value = false
                val previousDashboardUiModel = activity.userState.value
                // Copies the previous model so that only the equipment response field changes.
                activity.userState.value =
                    previousDashboardUiModel.copy(
                        apigeeEquipmentResponse = uiState.data
                    )
                // Reads back the value just stored. If records are null or empty, or the first
                // record has no devices, no loads start but the photo dialog still opens.
                activity.userState.value.apigeeEquipmentResponse?.records?.getOrNull(0)?.devices?.forEach {
                    // Each device id is passed as a string, and both loads use the same token and
                    // client id.
                    activity.preferencesService.loadDeviceStatusForSerial(
                        activity.accessToken2,
                        activity.apigeeClientId,
                        it.id.toString()
                    )
                    activity.preferencesService.loadDeviceInfo(
                        activity.accessToken2,
                        activity.apigeeClientId,
                        activity.orgId2,
                        it.id.toString()
                    )
                }

                activity.photoDialogState.value = true
            }

            is Result.Error -> {
                activity.qrDialogState.value = false
                activity.signInState.value = true
                activity.subtitleText.value = activity.mapGenericError(uiState.errorType, uiState.errorDesc)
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

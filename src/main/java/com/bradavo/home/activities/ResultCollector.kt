/*
 * Drives the activity's dialogs from router equipment results. On success it sets the pending
 * title and router id from the user state's support list. Loading shows the QR dialog, errors show
 * the sign-in prompt with a mapped message, and other results clear both.
 */
package com.bradavo.home.activities

import app.mynetwork.EquipmentListModel
import app.network.error.Result
import model2.RouterEquipmentResponseModel as RouterEquipmentResponse
import kotlinx.coroutines.flow.FlowCollector

// Stores the equipment response and picks the first router whose status is GOOD.
internal class ResultCollector(private val activity: HomeActivity) : FlowCollector<Result<RouterEquipmentResponse>> {
    override suspend fun emit(value: Result<RouterEquipmentResponse>) {
        handleState(value)
    }

    suspend fun handleState(uiState: Result<RouterEquipmentResponse>) {
        when (uiState) {
            is Result.Success -> {
                activity.userState.value = activity.userState.value.copy(
                    applicationShowCaseResponse = uiState.data
                )
                activity.qrDialogState.value = false
                activity.photoDialogState.value = true
                // Selection reads the user state's settingSupportList. When that list is empty,
                // the pending title and router id are left unchanged.
                val dp = activity.userState.value.settingSupportList
                if (dp.isNotEmpty()) {
                    val data = dp as List<EquipmentListModel>
                    // The status match ignores case, so with items [FAIR, good] the second one is
                    // chosen.
                    val aa = data.filter {
                        it.status.uppercase() == "GOOD"
                    }.firstOrNull()
                    // If no item is GOOD, the title is set to an empty string.
                    HomeActivity.setPendingTitle(activity, aa?.type.orEmpty())
                    // Repeats the same filter, so the router id comes from the same first GOOD
                    // item, or is empty when none matches.
                    activity.preferencesService.setRouterId(
                        data.filter {
                            it.status.uppercase() == "GOOD"
                        }.firstOrNull()?.routerId.orEmpty()
                    )
                }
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

/*
 * Turns each Result from a flow into UI state on the priorities activity. emit forwards to
 * handleDataState, so the class can be passed straight to Flow.collect. Success sets showAllState
 * to false, stores the summary in priorityDetailsState, passes the QoS flag to the default
 * priority model and switches on the flags for each known schedule profile. It then updates the
 * priority count and shows a message when the result is cached. Error opens the error dialog with
 * a mapped message, Loading sets showAllState, and any other subtype clears both flags.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import resources.StringResources
import kotlinx.coroutines.flow.FlowCollector
import priorities.model.PrioritiesSummaryModel

class MyPrioritiesDataCollector(
    private val activity: MyPrioritiesActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        handleDataState(value)
    }

    suspend fun handleDataState(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                activity.showAllState.value = false

                // Null data gives a null response, which later steps treat as QoS off and as zero
                // schedule profiles.
                val response = value.data as PrioritiesSummaryModel?
                val isQoSOn = response?.isQoSOn ?: false
                // The QoS flag is passed in as the loading value, so a null response or a null
                // isQoSOn gives setLoading(false).
                activity.defaultPriorityModel.setLoading(isQoSOn)

                // copy replaces only the summary response and keeps the other fields of the
                // current details state.
                activity.priorityDetailsState.value = activity.priorityDetailsState.value.copy(
                    prioritiesSummaryListResponse = response
                )

                // Profile names must match exactly; any other name changes no flags. This branch
                // only ever sets flags to true, so a mode enabled by an earlier emission stays on
                // after its profile disappears.
                response?.scheduleProfile?.forEach { profile ->
                    when (profile.name) {
                        "Entertainment Mode" -> {
                            activity.defaultPriorityModel.getUiState().value =
                                activity.defaultPriorityModel.getUiState().value.copy(
                                    defaultEntertainmentPriorityEnable = true,
                                    showUpdateEntertainModeEnable = true
                                )
                        }
                        "Work Mode" -> {
                            activity.defaultPriorityModel.getUiState().value =
                                activity.defaultPriorityModel.getUiState().value.copy(
                                    defaultWorkPriorityEnable = true,
                                    showUpdateWorkModeEnable = true
                                )
                        }
                        "Gamer Mode" -> {
                            activity.defaultPriorityModel.getUiState().value =
                                activity.defaultPriorityModel.getUiState().value.copy(
                                    defaultGamePriorityEnable = true,
                                    showUpdateGamerModeEnable = true
                                )
                        }
                    }
                    // This runs once per profile, each time with the full list size. For example,
                    // three profiles call setPriorityCount(3) three times. The count is set once
                    // more after the loop, so an empty or null list gives 0.
                    val priorityCount = activity.priorityDetailsState.value
                        .getPrioritiesSummaryListResponse()?.scheduleProfile?.size ?: 0
                    activity.setPriorityCount(priorityCount)
                }
                activity.setPriorityCount(response?.scheduleProfile?.size ?: 0)

                // The cached notice is shown after all state above is updated, and only when the
                // Success is marked as cached.
                if (value.cached) {
                    activity.showMessage(activity.getString(StringResources.cachedDataMessage))
                }
            }

            is Result.Error -> {
                // An error clears the loading flag before opening the dialog, so the two never
                // show together from this branch.
                activity.showAllState.value = false
                activity.errorDialogState.value = true
                activity.errorMessageState.value =
                    activity.mapGenericError(value.errorType, value.errorDesc)
            }

            is Result.Loading -> {
                activity.showAllState.value = true
            }

            else -> {
                // Covers Result subtypes other than the three above by hiding both the loading
                // flag and the error dialog.
                activity.showAllState.value = false
                activity.errorDialogState.value = false
            }
        }
    }
}

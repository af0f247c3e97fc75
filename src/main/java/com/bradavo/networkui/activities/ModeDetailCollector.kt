/*
 * Applies schedule-detail results to the activity. On Success, the received model is stored in the
 * priority card state and the scheduled model's day list is rebuilt from it. Error, Loading and
 * other results only toggle the loading flag and the error dialog, and Error also sets a message
 * from mapGenericError.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import priorities.model.TrafficPriorityModel

internal class ModeDetailCollector(private val activity: MyPrioritiesActivity): FlowCollector<Result<TrafficPriorityModel>> {

    override suspend fun emit(value: Result<TrafficPriorityModel>) {
        handleState(value)
    }

    private fun handleState(result: Result<TrafficPriorityModel>) {
        when (result) {
            is Result.Success -> {
                activity.showAllState.value = false
                // This must run before setDayList below. getPriorityItems reads priorityCardState
                // again, so it would otherwise build the list from the old schedule data.
                activity.priorityCardState.value = activity.priorityCardState.value.copy(
                    scheduledPrioritiesListResponse = result.data
                )
                // The flag passed to getPriorityItems is true only when profileId is non-empty.
                activity.scheduledPriorityModel.setDayList(
                    activity.priorityCardState.value.getPriorityItems(
                        activity.scheduledPriorityModel.profileId.isNotEmpty()
                    )
                )
                return
            }
            is Result.Error -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = true
                activity.errorMessageState.value = activity.mapGenericError(result.errorType, result.errorDesc)
                return
            }
            is Result.Loading -> {
                activity.showAllState.value = true
                return
            }
            else -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = false
                return
            }
        }
    }
}

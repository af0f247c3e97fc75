/*
 * Applies category-list results to the activity in the same way as the schedule-detail collector,
 * except that the received model goes into the card state's category list field. On Success, the
 * day list is rebuilt from the updated card state. Error opens the dialog with a message from
 * mapGenericError, Loading raises the loading flag, and other results clear both flags.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import priorities.DefaultPriorityModel

internal class ModeDeviceCollector(private val activity: MyPrioritiesActivity): FlowCollector<Result<DefaultPriorityModel>> {

    override suspend fun emit(value: Result<DefaultPriorityModel>) {
        handleState(value)
    }

    private fun handleState(result: Result<DefaultPriorityModel>) {
        when (result) {
            is Result.Success -> {
                activity.showAllState.value = false
                activity.priorityCardState.value = activity.priorityCardState.value.copy(
                    categoryListResponse = result.data
                )
                // priorityCardState is read again here so the rebuilt list includes the category
                // data just stored. The boolean passed is true only when a profileId is set.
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

/*
 * Collects results of loading default priorities and mirrors each one into the activity's shared
 * UI state. Every emission goes from emit to handleState, which toggles the loading flag, stores
 * fetched data in the details state, or raises the error dialog with a mapped message.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import priorities.model.DefaultPrioritiesModel
import app.network.error.Result

internal class PriorityEventCollector(
    private val activity: MyPrioritiesActivity
) : FlowCollector<Result<DefaultPrioritiesModel>> {

    override suspend fun emit(value: Result<DefaultPrioritiesModel>) {
        handleState(value)
    }

    private suspend fun handleState(value: Result<DefaultPrioritiesModel>) {
        when {
            value is Result.Success -> {
                activity.showAllState.value = false
                activity.priorityDetailsState.value = activity.priorityDetailsState.value.copy(
                    defaultPrioritiesCategoryListResponse = value.data
                )

                // This reads the state back after the copy above, so the categories come from the
                // list just stored.
                activity.defaultPriorityModel.setItems(activity.priorityDetailsState.value.defaultCategories)
            }
            value is Result.Error -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = true
                activity.errorMessageState.value = activity.mapGenericError(value.errorType, value.errorDesc)
            }
            value is Result.Loading -> {
                activity.showAllState.value = true
            }

            else -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = false
            }
        }
    }
}

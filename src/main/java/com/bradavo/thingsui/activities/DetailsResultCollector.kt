/*
 * Handles each graph-filter result for the details activity by writing into the activity's shared
 * state. A success stores the filters and then asks graphViewModel for usage history under the
 * currently selected filter. Error, loading and null results only set the activity's loading,
 * error and message flags.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.model3.DeviceGraphFilterResponseModel
import app.network.error.Result

internal class DetailsResultCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Result<DeviceGraphFilterResponseModel>?> {

    override suspend fun emit(value: Result<DeviceGraphFilterResponseModel>?) {
        when (value) {
            is Result.Success -> {
                // The filters must be stored first, since the load call below reads them back from
                // uiState; with two filters and selectedIndex 3, getOrNull gives null and "min" is
                // used.
                activity.uiState.value = activity.uiState.value.copy(deviceGraphFilter = value.data)
                // Loads the entries for the selected filter, or "min" when none is available
                activity.graphViewModel.loadUsageHistory(
                    activity.thingId,
                    activity.uiState.value.deviceGraphFilter?.filters
                        ?.getOrNull(activity.selectedFilter.selectedIndex)?.type ?: "min"
                )
            }
            is Result.Error -> {
                activity.isLoading.value = false
                activity.showError.value = true
                activity.errorMessage.value = activity.getErrorMessage(value.code, value.message)
            }
            is Result.Loading -> {
                activity.isLoading.value = true
            }
            else -> {
                // A null value clears both the loading and error flags.
                activity.isLoading.value = false
                activity.showError.value = false
            }
        }
    }
}

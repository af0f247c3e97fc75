/*
 * Handles the result of turning a device's network connection on, marking the details as connected
 * on success. Error, loading and null results only update the activity's loading, error and
 * message flags.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class EnableStateCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Result<*>?> {

    override suspend fun emit(value: Result<*>?) {
        when (value) {
            is Result.Success -> {
                activity.isLoading.value = false
                // Mutates the shared details object in place; when it is null nothing changes, and
                // the copy below reassigns uiState holding that same object.
                activity.uiState.value.thingsDeviceDetails?.connected2network = true
                activity.uiState.value = activity.uiState.value.copy(thingsDeviceDetails = activity.uiState.value.thingsDeviceDetails)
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

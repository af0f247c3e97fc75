/*
 * Applies Result emissions for the device client list to the activity's page state. Success stores
 * the list and stops the spinner, Error shows a dialog with a mapped message, Loading turns the
 * spinner on, and any other Result clears both spinner and dialog. Unlike the things and dashboard
 * collectors, Success forwards no toast.
 */
package com.bradavo.thingsui.activities

import app.network.error.Result
import app.things.ThingsUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class ListStateCollector(private val activity: ThingsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    @Suppress("UNCHECKED_CAST")
    private suspend fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                ThingsActivity.getShowLoadingState(activity).value = false
                val stateValue = ThingsActivity.getPageStateOf(activity)
                // Element types are erased at run time, so any List passes this cast; only a value
                // that is not a List throws.
                stateValue.value = stateValue.value.copy(apigeeDeviceClientsResponse = result.data as List<Nothing>)
            }

            is Result.Error -> {
                ThingsActivity.getShowLoadingState(activity).value = false
                ThingsActivity.getShowDialogState(activity).value = true
                ThingsActivity.getDialogMessageState(activity).value = activity.mapGenericError(result.errorType, result.errorDesc)
            }

            is Result.Loading -> {
                ThingsActivity.getShowLoadingState(activity).value = true
            }

            else -> {
                ThingsActivity.getShowLoadingState(activity).value = false
                ThingsActivity.getShowDialogState(activity).value = false
            }
        }
    }
}

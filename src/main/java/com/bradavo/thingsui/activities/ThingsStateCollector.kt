/*
 * Maps Result emissions for the things list onto the activity's page state. Success stops the
 * spinner, stores the DeviceListResponse and passes the cached flag and the activity's toast flag
 * to forwardToast. Error shows a dialog with a mapped message, Loading turns the spinner on, and
 * any other Result clears both spinner and dialog.
 */
package com.bradavo.thingsui.activities

import app.model3.DeviceListResponse
import app.network.error.Result
import app.things.ThingsUiModel
import kotlinx.coroutines.flow.FlowCollector

internal class ThingsStateCollector(private val activity: ThingsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private suspend fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                ThingsActivity.getShowLoadingState(activity).value = false
                val stateValue = ThingsActivity.getPageStateOf(activity)
                // The data must be a DeviceListResponse, or the cast throws.
                stateValue.value = stateValue.value.copy(thingsList = result.data as DeviceListResponse)
                // The cached flag comes from the Result itself, and the second flag is read from
                // the activity at the moment of this emission.
                ThingsActivity.forwardToast(
                    activity,
                    result.cached,
                    ThingsActivity.isShouldShowToastOf(activity)
                )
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

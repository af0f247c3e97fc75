/*
 * Applies each result from the detail flow to the activity's Compose state. A success stores the
 * secondary-network payload in the view state, an error opens the error dialog with a mapped
 * message, and loading turns on the refresh indicator.
 */
package com.bradavo.homeofficeiqui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import model2.SecondaryNetworkResponse

internal class DetailResultCollector(val activity: HomeOfficeIQActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(result: Result<*>) =
        handleDetailResult(result)

    private suspend fun handleDetailResult(result: Result<*>): Unit {
        when {
            result is Result.Success -> {
                activity.refreshingState.value = false
                // The view state is replaced with a copy, so observers see a new value. A null
                // payload sets secondaryNetwork to null.
                activity.viewState.value = activity.viewState.value.copy(
                    secondaryNetwork = result.data as SecondaryNetworkResponse?
                )
            }

            result is Result.Error -> {
                activity.refreshingState.value = false
                activity.errorDialogState.value = true
                activity.errorMessageState.value =
                    activity.mapGenericError(result.errorType, result.errorDesc)
            }

            result is Result.Loading -> {
                activity.refreshingState.value = true
            }

            else -> {
                // Any other result kind only closes the error dialog, and refreshingState keeps
                // its current value.
                activity.errorDialogState.value = false
            }
        }
    }
}

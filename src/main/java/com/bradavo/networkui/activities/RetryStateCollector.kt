/*
 * On Success, starts the satellite router load on the view model instead of storing data. Error
 * and Loading switch the shared dialogs.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class RetryStateCollector(private val activity: ViewEquipmentActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                // No dialog flag is changed here, so the loading dialog raised by Loading stays as
                // it was, and the result's data is ignored.
                activity.viewModel.loadSatelliteRouter()
            }

            is Result.Error -> {
                activity.showBandwidthDialogState.value = false
                activity.showErrorDialogState.value = true
                activity.errorMessageState.value =
                    activity.mapGenericError(
                        state.errorType,
                        state.errorDesc
                    )
            }
            is Result.Loading -> activity.showBandwidthDialogState.value = true //loading show
            else -> {
                activity.showBandwidthDialogState.value = false //loading gone
                activity.showErrorDialogState.value = false
            }
        }
    }
}

/*
 * Maps results onto the shared dialog flags only, storing no payload.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class LoadingStateCollector(private val activity: ViewEquipmentActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(state: Result<*>) {
        when (state) {

            is Result.Success<*> -> {
                // Success hides both dialogs, while any other subtype hides only the error dialog
                // and leaves the loading flag as it was.
                activity.showBandwidthDialogState.value = false
                activity.showErrorDialogState.value = false
            }

            is Result.Error -> {
                activity.showBandwidthDialogState.value = false
                activity.showErrorDialogState.value = true
                // Unlike the sibling collectors, this shows the raw errorDesc without passing it
                // through mapGenericError.
                activity.errorMessageState.value = state.errorDesc
            }

            is Result.Loading -> activity.showBandwidthDialogState.value = true
            else -> activity.showErrorDialogState.value = false
        }
    }
}

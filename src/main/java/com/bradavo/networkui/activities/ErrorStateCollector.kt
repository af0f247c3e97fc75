/*
 * Treats Success as a finished action: it shows the dialog used for errors, filled with the
 * success string, and hands handleState a back-press callback. Error shows the mapped message.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import resources.Strings

class ErrorStateCollector(private val activity: ViewEquipmentActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                activity.showBandwidthDialogState.value = false
                activity.showErrorDialogState.value = true
                // The success text is loaded from resources, not taken from the result's data.
                activity.errorMessageState.value = activity.getString(Strings.successMessage)
                // When invoked, BackPressLambda sends a back press through the activity's
                // dispatcher; when that happens is up to handleState.
                activity.handleState(BackPressLambda(activity))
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
            is Result.Loading -> activity.showBandwidthDialogState.value = true
            else -> {
                activity.showBandwidthDialogState.value = false
                activity.showErrorDialogState.value = false
            }
        }
    }
}

/*
 * Maps each Result<String> emitted by a flow onto the activity's shared UI state. Loading turns
 * the loading flag on, while Success and Error turn it off. Error also stores the error
 * description as the message, and Success or any other result closes the error dialog.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class ErrorMessageCollector(private val activity: MyPrioritiesActivity): FlowCollector<Result<String>> {

    override suspend fun emit(value: Result<String>) {
        handleState(value)
    }

    private fun handleState(result: Result<String>) {
        when (result) {
            is Result.Success -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = false
                return
            }
            is Result.Error -> {
                activity.showAllState.value = false
                activity.errorMessageState.value = result.errorDesc
                return
            }
            is Result.Loading -> {
                activity.showAllState.value = true
                return
            }
            else -> {
                activity.errorDialogState.value = false
                return
            }
        }
    }
}

/*
 * Collects mode-change results and reflects them in the activity. Loading raises the loading flag,
 * and Error opens the error dialog with a message from mapGenericError. Success clears loading,
 * refreshes priorities, posts the mode-updated message and applies the chosen mode. The mode to
 * apply is read from the activity's toast message state, and the activity's current updating state
 * is passed along to it.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import resources.Strings

internal class ModeChangeCollector(private val activity: MyPrioritiesActivity): FlowCollector<Result<String>> {

    override suspend fun emit(value: Result<String>) {
        handleState(value)
    }
    private suspend fun handleState(result: Result<String>) {
        when (result) {
            is Result.Success -> {
                activity.showAllState.value = false
                activity.defaultPriorityModel.refreshPriorities()
                activity.errorMessageState.value = activity.getString(Strings.modeUpdated)
                // Only these three exact labels trigger a mode update. Any other text, including a
                // different case or spelling, leaves every mode untouched.
                when (activity.toastMessageState.value) {
                    "Gamer Mode" -> {
                        activity.updateGamerMode(activity.updatingState.value)
                    }
                    "Work Mode" -> {
                        activity.updateWorkMode(activity.updatingState.value)
                    }
                    "Entertainment Mode" -> {
                        activity.updateEntertainmentMode(activity.updatingState.value)
                    }
                }
                return
            }
            is Result.Error -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = true
                activity.errorMessageState.value = activity.mapGenericError(result.errorType, result.errorDesc)
                return
            }
            is Result.Loading -> {
                activity.showAllState.value = true
                return
            }
            else -> {
                activity.showAllState.value = false
                activity.errorDialogState.value = false
                return
            }
        }
    }
}

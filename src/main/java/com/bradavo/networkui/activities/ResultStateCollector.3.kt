/*
 * Handles the result of saving a scheduled or duration priority. On Success, it starts two
 * coroutines on the sheet states without waiting for them, then posts an added or updated message.
 * It also resets the chosen times and day selections before reloading priorities and QoS data. On
 * Error, it shows a message from getErrorMessageForCode and copies that same text into the
 * scheduled model's main state.
 */
package com.bradavo.networkui.activities

import androidx.compose.material3.ExperimentalMaterial3Api
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import app.network.error.Result
import resources.Strings
import app.validation.UiText

internal class ResultStateCollector(private val activity: MyPrioritiesActivity): FlowCollector<Result<String>> {

    override suspend fun emit(value: Result<String>) {
        handleState(value)
    }

    @OptIn(ExperimentalMaterial3Api::class)
    private suspend fun handleState(result: Result<String>) {
        when (result) {
            is Result.Success -> {
                activity.showAllState.value = false
                // launch returns at once, so the steps below run before this coroutine finishes.
                // The dialog flag is cleared only after completion, and only if k() then returns
                // false. The second launch below works the same way for the duration dialog.
                activity.coroutineScope.launch {
                    activity.sheetStateForScheduledPriorityPriorityDialog.j()
                }.invokeOnCompletion {
                    if (!activity.sheetStateForScheduledPriorityPriorityDialog.k()) {
                        activity.scheduledDialogState.value = false
                    }
                }
                activity.coroutineScope.launch {
                    activity.sheetStateSetDurationPriorityDialog.j()
                }.invokeOnCompletion {
                    if (!activity.sheetStateSetDurationPriorityDialog.k()) {
                        activity.durationDialogState.value = false
                    }
                }
                // A non-empty profileId selects the priority-updated text, and an empty one
                // selects the priority-added text.
                activity.errorMessageState.value = activity.getString(
                    if (activity.scheduledPriorityModel.profileId.isNotEmpty()) {
                        Strings.priorityUpdated
                    } else {
                        Strings.priorityAdded
                    }
                )
                // Resets the form's time range to the values translated from "0000" and "1200".
                activity.scheduledPriorityModel.updateTimes(
                    activity.translatePriorityTime("0000"),
                    activity.translatePriorityTime("1200")
                )
                // Each clicked day is replaced in place by a copy with isClicked set to false, so
                // no day stays selected afterwards. Entries that are not clicked are left
                // unchanged.
                activity.dayStates.forEachIndexed { index, dayState ->
                    if (dayState.isClicked) {
                        activity.dayStates[index] = dayState.copy(isClicked = false)
                    }
                }
                activity.defaultPriorityModel.refreshPriorities()
                activity.scheduledPriorityModel.fetchQos()
                return
            }
            is Result.Error -> {
                activity.showAllState.value = false
                activity.errorMessageState.value = activity.getErrorMessageForCode(result.errorType, result.errorDesc)
                // errorMessageState must be set first, because the copy below reads it back as the
                // main state's error text.
                activity.scheduledPriorityModel.setMainState(
                    activity.scheduledPriorityModel.mainState.copy(
                        errorMessage = UiText.DynamicString(activity.errorMessageState.value)
                    )
                )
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

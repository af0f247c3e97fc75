/*
 * Maps each result emitted by a flow onto the activity's loading, dialog and details states.
 * Loading sets the loading flag. An error clears that flag and opens a dialog whose message is
 * built from the error type and description. Success clears the flag, shows a success message and
 * disables the button for two minutes. Any other result hides both the loading indicator and the
 * dialog.
 */
package com.bradavo.thingsui.activities

import androidx.lifecycle.lifecycleScope
import app.network.error.Result
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.FlowCollector
import resources.StringRes

internal class ThingsActivityStateCollector(
    private val activity: ThingsActivity,
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Loading -> {
                ThingsActivity.getShowLoadingState(activity).value = true
            }
            is Result.Error -> {
                ThingsActivity.getShowLoadingState(activity).value = false
                ThingsActivity.getShowDialogState(activity).value = true
                ThingsActivity.getDialogMessageState(activity).value = activity.mapGenericError(
                    state.errorType,
                    state.errorDesc,
                )
            }
            is Result.Success -> {
                ThingsActivity.getShowLoadingState(activity).value = false
                activity.showMessage(activity.getString(StringRes.success_message))
                // Only isEnabledButton changes; copy keeps every other details field.
                ThingsActivity.getDetailsState(activity).value =
                    ThingsActivity.getDetailsState(activity).value.copy(isEnabledButton = false)
                // Re-enable the button after two minutes
                activity.lifecycleScope.launch {
                    // Each success starts its own timer: for two successes 60 s apart, the button
                    // is re-enabled 120 s after the first. If the lifecycle scope is cancelled
                    // first, the button stays disabled.
                    delay(120000L)
                    // The current value is read again here, so changes made during the wait are
                    // kept.
                    ThingsActivity.getDetailsState(activity).value =
                        ThingsActivity.getDetailsState(activity).value.copy(isEnabledButton = true)
                }
            }
            else -> {
                ThingsActivity.getShowLoadingState(activity).value = false
                ThingsActivity.getShowDialogState(activity).value = false
            }
        }
    }
}

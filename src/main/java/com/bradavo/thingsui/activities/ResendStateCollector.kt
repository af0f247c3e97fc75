/*
 * Stores WPS summary results in the details state and controls whether the resend button is
 * enabled. After a Success, the button stays disabled until THRESHOLD_TIME has passed since the
 * summary's start time, and then a coroutine turns it back on. Errors turn the button back on and
 * hide the dialog without setting a message. Loading turns the spinner on.
 */
package com.bradavo.thingsui.activities

import androidx.lifecycle.lifecycleScope
import app.model3.WpsSummaryModel
import app.network.error.Result
import app.things.AddThingsUiModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch

/**
 * Cooldown in milliseconds, two minutes, counted from the summary's start time.
 */
private const val THRESHOLD_TIME = 120000L

internal class ResendStateCollector(private val activity: ThingsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private suspend fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                ThingsActivity.getShowLoadingState(activity).value = false
                val stateValue = ThingsActivity.getDetailsState(activity)
                stateValue.value = stateValue.value.copy(wpsSummaryModel = result.data as WpsSummaryModel)

                // The button stays disabled until THRESHOLD_TIME has passed since the start time
                val started = stateValue.value.wpsSummaryModel?.getStarted() ?: 0L
                // A missing start time counts as 0, so diff becomes the current epoch time and the
                // button is enabled at once.
                val diff = System.currentTimeMillis() - started
                if (diff < THRESHOLD_TIME) {
                    stateValue.value = stateValue.value.copy(isEnabledButton = false)
                    // For example, a start 30000 ms ago gives diff 30000, so the button comes back
                    // after 90000 ms; the job is tied to the activity's lifecycle scope and ends
                    // with it.
                    activity.lifecycleScope.launch {
                        delay(THRESHOLD_TIME - diff)
                        stateValue.value = stateValue.value.copy(isEnabledButton = true)
                    }
                } else
                    stateValue.value = stateValue.value.copy(isEnabledButton = true)
            }

            is Result.Error -> {
                // No dialog message is set here; the error only stops the spinner, hides the
                // dialog and re-enables the button.
                ThingsActivity.getShowLoadingState(activity).value = false
                ThingsActivity.getShowDialogState(activity).value = false

                val stateValue = ThingsActivity.getDetailsState(activity)
                stateValue.value = stateValue.value.copy(isEnabledButton = true)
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

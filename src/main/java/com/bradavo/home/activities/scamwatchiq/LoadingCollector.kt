/*
 * Maps each emitted Result onto the activity's shared isLoading, showError and errorMessage flags
 * and ignores any success payload.
 */
package com.bradavo.home.activities.scamwatchiq

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/** Clears the loading state on success; errors show the error dialog. */
internal class LoadingCollector(
    private val activity: ScamWatchIQMonitoringActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) = handleState(value)

    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.isLoading.value = false
            }
            is Result.Error -> {
                activity.isLoading.value = false
                // showError is raised and the message written in the same emission;
                // mapGenericError turns the error type and description into the text that is
                // shown.
                activity.showError.value = true
                activity.errorMessage.value = activity.mapGenericError(
                    state.errorType,
                    state.errorDesc
                )
            }
            is Result.Loading -> {
                activity.isLoading.value = true
            }
            else -> {
                // Any other Result kind resets both flags, which hides the spinner and the error
                // dialog.
                activity.isLoading.value = false
                activity.showError.value = false
            }
        }
    }
}

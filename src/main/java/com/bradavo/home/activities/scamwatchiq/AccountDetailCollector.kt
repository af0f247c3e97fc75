/*
 * Turns each state of an account-detail request into activity state: the loading flag, the
 * configShortcut field of uiState, a runtime-state cache entry and the form's pre-filled values.
 * Every emitted Result goes through handleState, which writes only fields owned by the activity.
 */
package com.bradavo.home.activities.scamwatchiq

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import model.ScamWatchIQAccountDetail

/** Caches the account detail in runtime state and pre-fills the form from it. */
internal class AccountDetailCollector(
    private val activity: ScamWatchIQMonitoringActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) = handleState(value)

    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.isLoading.value = false
                activity.uiState.value = activity.uiState.value.copy(
                    configShortcut = state.data as ScamWatchIQAccountDetail?
                )
                // A null payload leaves any earlier cache entry under this key in place.
                state.data?.let { activity.runtimeState.put("SCAMWATCHACCOUNTDETAIL", it) }
                // This runs after the uiState update, so it reads the new value; with no detail,
                // the form gets a default ScamWatchIQAccountDetail().
                activity.formViewModel.populateFromAccountDetail(
                    activity.uiState.value.configShortcut ?: ScamWatchIQAccountDetail()
                )
            }

            is Result.Error -> {
                activity.isLoading.value = false
                // Only the message is set here; showError keeps whatever value it already had.
                activity.errorMessage.value = activity.mapGenericError(
                    state.errorType,
                    state.errorDesc
                )
            }

            is Result.Loading -> {
                activity.isLoading.value = true
            }

            else -> {
                activity.showError.value = false
            }
        }
    }
}

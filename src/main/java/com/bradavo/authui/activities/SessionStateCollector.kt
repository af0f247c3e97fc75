package com.bradavo.authui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

// ----------------------- Session Collector -----------------------
class SessionStateCollector(private val activity: NewLoginActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleSessionState(value)
    }
 
    private suspend fun handleSessionState(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                // Success moves on to the white-label fetch. isLoading is not cleared here, so the
                // indicator stays as it was during that next step.
                with(activity) {
                    // Now fetch white-label info
                    authViewModel.fetchWhitelabelInfo()
                }
            }
            is Result.Error -> {
                with(activity) {
                    // Stop loading indicator
                    isLoading = false
                    // Show the error
                    isErrorMessageVisible = true
                    // Uses the same generic error mapping as the login collector.
                    errorMessage = mapGenericError(state.errorType, state.errorDesc)
                }
            }
            is Result.Loading -> {
                activity.isLoading = true
            }
            else -> {
                with(activity) {
                    // Fall‑back reset
                    isLoading = false
                    isErrorMessageVisible = false
                }
            }
        }
    }
}

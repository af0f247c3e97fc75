/*
 * Reacts to each session Result by either starting the next step or showing the failure on
 * NewLoginActivity. Success only asks authViewModel to fetch white-label info and leaves
 * showProgress as it was. Error hides progress, opens the validation dialog and stores
 * mapGenericError's text in toastMessage. Loading shows progress, and any other value resets
 * progress and the dialog.
 */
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
                with(activity) {
                    // Now fetch white-label info
                    authViewModel.fetchWhitelabelInfo()
                }
            }
            is Result.Error -> {
                with(activity) {
                    // Stop loading indicator
                    showProgress.value = false
                    // Show the error
                    showValidationDialog.value = true
                    toastMessage.value = mapGenericError(state.errorType, state.errorDesc)
                }
            }
            is Result.Loading -> {
                activity.showProgress.value = true
            }
            else -> {
                with(activity) {
                    // Fall‑back reset
                    showProgress.value = false
                    showValidationDialog.value = false
                }
            }
        }
    }
}

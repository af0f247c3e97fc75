/*
 * Applies each emitted Result to MyNetworkActivity's state flags. On success it shows a success
 * message through the same dialog flags used for errors and sets the confirm action to go back,
 * then calls refreshBlock. On error it shows the raw description, and on loading it raises the
 * loading flag.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import resources.Strings

class ErrorMessageCollector(
    private val activity: MyNetworkActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        activity.handleState(value)
    }

    private fun MyNetworkActivity.handleState(state: Result<*>) {
        when (state) {

            is Result.Success<*> -> {
                loadingState.value = false

                pendingState.value = getString(Strings.successMessage)

                // Confirming the success message goes back through the activity's back-pressed
                // dispatcher.
                setOnConfirm {
                    onBackPressedDispatcher.onBackPressed()
                }

                // Success sets the error flag too, so the pending success text is shown through
                // the error display.
                errorState.value = true
                secondaryErrorState.value = false

                refreshBlock()
            }

            is Result.Error -> {
                loadingState.value = false
                errorState.value = true

                // The description is shown as is, with no resolver applied to the error type.
                pendingState.value = state.errorDesc
            }

            is Result.Loading -> {
                loadingState.value = true
            }

            else -> {
                errorState.value = false
            }
        }
    }
}

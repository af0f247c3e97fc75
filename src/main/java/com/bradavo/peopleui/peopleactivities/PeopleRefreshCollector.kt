/*
 * Turns each Result emitted by a flow into the activity's UI state. Loading shows the progress
 * indicator. Success hides it and tells the people view model that the refresh finished. Error
 * hides it and shows the message built by the activity's error mapper.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class PeopleRefreshCollector(private val activity: PeopleActivity) :
    FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private suspend fun handleState(it: Result<*>) {
        when (it) {
            is Result.Success -> {
                activity.showProgress.value = false
                activity.peopleViewModel.onRefreshSuccess()
            }   // Success
            is Result.Error -> {
                activity.showProgress.value = false
                activity.showMessage.value = true
                activity.errorMessageState.value = activity.mapGenericError(
                    it.errorType, it.errorDesc
                )
            }
            is Result.Loading -> {
                activity.showProgress.value = true
            }   // Processing
            else -> {
                // Any other Result subtype clears both the progress indicator and the message, so
                // neither stays visible.
                activity.showProgress.value = false
                activity.showMessage.value = false
            }
        }
    }
}

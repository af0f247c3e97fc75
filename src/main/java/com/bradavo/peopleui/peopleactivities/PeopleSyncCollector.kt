/*
 * Drives the activity's progress and message state from each Result of a sync flow. Success hides
 * progress and calls onSyncSuccess on the people view model. Error hides progress and shows the
 * mapped error text. Loading shows progress.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class PeopleSyncCollector(private val activity: PeopleActivity) :
    FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private suspend fun handleState(it: Result<*>) {
        when (it) {
            is Result.Success -> {
                activity.showProgress.value = false
                activity.peopleViewModel.onSyncSuccess()
            }   // Success
            is Result.Error -> {
                activity.showProgress.value = false
                activity.showMessage.value = true
                activity.errorMessageState.value =
                    activity.mapGenericError(it.errorType, it.errorDesc)
            }


            is Result.Loading -> {
                activity.showProgress.value = true
            }   // Processing
            else -> {
                // Other Result subtypes clear both progress and message.
                activity.showProgress.value = false
                activity.showMessage.value = false
            }
        }
    }
}

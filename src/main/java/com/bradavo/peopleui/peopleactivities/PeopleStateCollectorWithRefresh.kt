/*
 * Maps the results of an untyped request onto the activity's progress and message states. On
 * success it hides progress, calls onAssignClicked, toggles the filter sheet and then hides the
 * message.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class PeopleStateCollectorWithRefresh(
    private val activity: PeopleActivity,
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

  suspend fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                activity.showProgress.value = false
                activity.onAssignClicked()
                activity.toggleFilterSheet()
                // The message is hidden only after the assign and filter sheet calls have run, so
                // any value they set on showMessage is overridden.
                activity.showMessage.value = false
            }

            is Result.Error -> {
                activity.showProgress.value = false
                activity.showMessage.value = true
                // The error text comes from the activity's generic mapping of the error type and
                // description.
                activity.errorMessageState.value = activity.mapGenericError(
                    result.errorType,
                    result.errorDesc
                )
            }

            is Result.Loading -> {
                activity.showProgress.value = true
            }

            else -> {
                activity.showProgress.value = false
                activity.showMessage.value = false
            }
        }
    }
}

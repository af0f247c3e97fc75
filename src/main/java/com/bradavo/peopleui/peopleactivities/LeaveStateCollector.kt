/*
 * Turns each Result from a collected flow into updates of the activity's shared progress, message
 * and error state. On success it also calls the people view model's onLeave.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class LeaveStateCollector(activity: PeopleActivity) : FlowCollector<Result<*>> {
    private val activity: PeopleActivity = activity

    override suspend fun emit(value: Result<*>) {
        if (value is Result.Success<*>) {
            value.data
            PeopleActivity.getShowProgress(activity).value = false
            // Progress is cleared before onLeave runs, so the spinner is already off when the view
            // model reacts.
            PeopleActivity.getPeopleViewModelOf(activity).onLeave()
        } else {
            // An error stops the spinner and shows the message. The message text comes from
            // mapGenericError, applied to the error type and description.
            if (value is Result.Error) {
                PeopleActivity.getShowProgress(activity).value = false
                PeopleActivity.getShowMessage(activity).value = true
                PeopleActivity.getErrorMessageState(activity).value = activity.mapGenericError(
                    value.errorType,
                    value.errorDesc
                )
            } else {
                if (value is Result.Loading) {
                    PeopleActivity.getShowProgress(activity).value = true
                } else {
                    // Any other Result subtype clears both the progress flag and the message flag.
                    PeopleActivity.getShowProgress(activity).value = false
                    PeopleActivity.getShowMessage(activity).value = false
                }
            }
        }
    }
}

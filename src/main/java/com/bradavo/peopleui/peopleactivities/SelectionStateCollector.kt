/*
 * Routes each Result from a collected flow to the activity. A success stores its
 * StationListResponse in the devices view model, while loading, error and other states drive the
 * shared progress and message flags.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.StationListResponse

internal class SelectionStateCollector(activity: PeopleActivity) : FlowCollector<Result<*>> {
    private val activity: PeopleActivity = activity

    override suspend fun emit(value: Result<*>) {
        if (value is Result.Success<*>) {
            // The payload is cast before it is stored. A success whose data is null or of another
            // type throws here, and progress stays as it was.
            PeopleActivity.getDevicesViewModelOf(activity)
                .setStationListResponse(value.data as StationListResponse)
            PeopleActivity.getShowProgress(activity).value = false
        } else {
            // An error stops the spinner and shows the text produced by mapGenericError.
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
                    // Unrecognized subtypes clear both flags.
                    PeopleActivity.getShowProgress(activity).value = false
                    PeopleActivity.getShowMessage(activity).value = false
                }
            }
        }
    }
}

/*
 * Feeds each Result from a collected flow into the activity's filter, progress and message state.
 * On success it writes two station lists into the filter state: the list currently held by the
 * devices view model, and the list that was emitted. Loading, error and other states only drive
 * the shared progress and message flags.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.StationListResponse

internal class PageStateCollector(activity: PeopleActivity) : FlowCollector<Result<*>> {
    private val activity: PeopleActivity = activity

    override suspend fun emit(value: Result<*>) {
        if (value is Result.Success<*>) {
            PeopleActivity.getFilterState(activity).value = PeopleActivity.getFilterState(activity)
                .value.copy(
                    stationListResponseForProfile = PeopleActivity.getDevicesViewModelOf(activity)
                        .getStationListResponse()
                )
            // This copy rereads the filter value that was just written, so the profile list set by
            // the previous step is kept. Reading once and writing twice would lose that list.
            PeopleActivity.getFilterState(activity).value = PeopleActivity.getFilterState(activity)
                .value.copy(
                    stationListResponseAll = value.data as StationListResponse
                )
            PeopleActivity.getShowProgress(activity).value = false
        } else {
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
                    // Other Result subtypes clear both flags.
                    PeopleActivity.getShowProgress(activity).value = false
                    PeopleActivity.getShowMessage(activity).value = false
                }
            }
        }
    }
}

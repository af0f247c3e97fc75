/*
 * Applies a device details flow to the activity's thingState and visibility flags. A Success
 * replaces dashboardResponse with the data, cast to DeviceBelongingResponse. It then decides
 * whether the people section shows and is enabled, and keeps the view model's schedule block in
 * step with that choice. Loading, errors and any other Result update the shared loadingVisible,
 * errorVisible and errorMessage values.
 */
package com.bradavo.thingsui.activities

import app.model3.DeviceBelongingResponse
import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

private class ThingsDetailsCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) { handleState(value) }

    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                activity.loadingVisible.value = false
                // The copy is written back first, so the reads below act on the state that holds
                // the new response. Data of any other type throws ClassCastException here.
                activity.thingState.value = activity.thingState.value.copy(
                    dashboardResponse = state.data as DeviceBelongingResponse
                )
                if (activity.thingState.value.isSmartTownAllowed) {
                    activity.thingState.value.setShowPeople(true)
                    val homeInfo = activity.thingState.value.homeInfo
                    // Reads homeInfo and its ciepInstalled flag when smart town is allowed; a
                    // null in either is treated as not installed.
                    if (homeInfo?.ciepInstalled == true) {
                        // Both branches set the people-enabled flag and the schedule block
                        // together, so the two always match after a Success.
                        activity.thingState.value.setPeopleEnabled(true)
                        activity.thingsViewModel.enableScheduleBlock()
                    } else {
                        activity.thingState.value.setPeopleEnabled(false)
                        activity.thingsViewModel.disableScheduleBlock()
                    }
                } else {
                    // Only the visibility flag changes here. The enabled flag and the schedule
                    // block keep their earlier values.
                    activity.thingState.value.setShowPeople(false)
                }
            }
            is Result.Error -> {
                activity.loadingVisible.value = false
                activity.errorVisible.value = true
                activity.errorMessage.value = activity.mapGenericError(state.errorType, state.errorDesc)
            }
            is Result.Loading -> {
                activity.loadingVisible.value = true
            }
            else -> {
                activity.loadingVisible.value = false
                activity.errorVisible.value = false
            }
        }
    }
}

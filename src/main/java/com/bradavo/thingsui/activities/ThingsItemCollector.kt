/*
 * Turns the result of a profile list request into selectable profile items. A Success stores the
 * ProfileListResponse in thingState and builds items from the people-enabled flag and the current
 * device's profileId. It passes the checked item to setSelectedProfile and stores the full list as
 * assignProfileList.
 */
package com.bradavo.thingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.ProfileListResponse

private class ThingsItemCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) { handleState(value) }

    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                activity.thingState.value = activity.thingState.value.copy(
                    profileListResponse = (state.data as ProfileListResponse)
                )
                // Items are built twice: once here to find the checked one, and again for the
                // stored list. firstOrNull yields null when no item is checked. The !! throws if
                // the device details or their profile is null.
                val selectedProfile = activity.thingState.value
                    .buildProfileItems(
                        activity.thingState.value.isPeopleEnabled,
                        activity.dashboardState.value.thingsDeviceDetails?.profile?.profileId!!,
                        activity
                    ).firstOrNull { it.isChecked }
                activity.setSelectedProfile(selectedProfile)
                activity.thingState.value = activity.thingState.value.copy(
                    assignProfileList = activity.thingState.value.buildProfileItems(
                        activity.thingState.value.isPeopleEnabled,
                        activity.dashboardState.value.thingsDeviceDetails?.profile?.profileId!!,
                        activity
                    )
                )
                activity.loadingVisible.value = false
            }
            is Result.Error -> {
                activity.loadingVisible.value = false
                // Errors are mapped with mapErrorOf. An empty mapped message leaves errorVisible
                // at its earlier value.
                activity.errorMessage.value = activity.mapErrorOf(
                    state.errorType,
                    state.errorDesc
                )
                // The error is only shown when there is a message for it
                if (activity.errorMessage.value.isNotEmpty()) {
                    activity.errorVisible.value = true
                }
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

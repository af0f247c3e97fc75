/*
 * Handles a people list result the same way the profile list is handled. A Success stores the
 * PeopleListModel in thingState and rebuilds the profile items from the people-enabled flag and
 * the device's profileId. It reports the checked item through setSelectedProfile and saves the
 * items as assignProfileList.
 */
package com.bradavo.thingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.PeopleListModel

private class ThingsListCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) { handleState(value) }

    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                activity.thingState.value = activity.thingState.value.copy(
                    peopleListModel = (state.data as PeopleListModel)
                )
                // The selection comes from a freshly built list, and the stored list is built
                // again afterwards. With no checked item the selection is null. Null device
                // details or a null profile make the !! throw.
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
                // Errors always show here, using mapGenericError, even when the message is empty.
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

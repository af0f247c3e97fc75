/*
 * Handles device summary results by spreading the loaded entity across several holders. On success
 * the entity goes into the dashboard and thing states. The name input is then set to the category
 * label found for the device's type among the dashboard list's categories. The device name is
 * written to the things view model both as profileName and in its UI state. The label lookup and
 * the name reads use the dashboard state after it has been updated, so the two state writes must
 * stay first. Failure, loading and other results only switch the loading and error flags.
 */
package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.model3.DeviceEntity
import app.network.error.Result

/**
 * Collects device summary results into the activity's and view models' state.
 */
class DeviceSummaryCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Result<DeviceEntity>> {

    override suspend fun emit(value: Result<DeviceEntity>) {
        when (value) {
            is Result.Success -> {
                // Like the details collector, success here clears the loading flag.
                activity.getLoadingVisible().value = false
                val state = activity.getDashboardState()
                state.value = state.value.copy(thingsDeviceDetails = value.data)
                val thingState = activity.getThingState()
                thingState.value = thingState.value.copy(thingsDeviceDetails = value.data)

                val editState = activity.getNameInput()
                val uiModel = activity.getDashboardState().value
                val context = activity.applicationContext
                val dashboardList = activity.getDashboardList().categories
                // This comes from the dashboard state set above, so it is the type of value.data,
                // and the !! requires that type to be non-null.
                val deviceType = activity.getDashboardState().value.thingsDeviceDetails?.type!!
                editState.value = uiModel.findCategoryLabel(context, dashboardList, deviceType)

                val thingsViewModel = activity.getThingsViewModelOf()
                // A missing name becomes an empty string, both here and in the UI state copy
                // below.
                thingsViewModel.profileName = activity.getDashboardState().value.thingsDeviceDetails?.name ?: ""
                val thingsState = thingsViewModel.getUiState()
                val updatedState = thingsState.copy(
                    name = activity.getDashboardState().value.thingsDeviceDetails?.name ?: ""
                )
                // Copy then set replaces the whole UI state, with name as the only changed
                // field.
                thingsViewModel.setUiState(updatedState)

                val detailsViewModel = activity.getDetailsViewModelOf()
                detailsViewModel.deviceName
            }
            is Result.Error -> {
                activity.getLoadingVisible().value = false
                activity.getErrorVisible().value = true
                activity.getErrorMessage().value = activity.mapGenericError(value.errorType, value.errorDesc)
            }
            is Result.Loading -> {
                activity.getLoadingVisible().value = true
            }
            else -> {
                activity.getLoadingVisible().value = false
                activity.getErrorVisible().value = false
            }
        }
    }
}

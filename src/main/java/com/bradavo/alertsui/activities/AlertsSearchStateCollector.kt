package com.bradavo.alertsui.activities

import app.model3.DeviceEntity
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class AlertsSearchStateCollector(
    private val activity: AlertsActivity
) : FlowCollector<Result<DeviceEntity>> {
    override suspend fun emit(value: Result<DeviceEntity>) {
        when (value) {
            is Result.Success -> {
                activity.showLoading.value = false
                activity.pageState.value = activity.pageState.value.copy(device = value.data)

                // thingsDeviceId is read after the copy above, so it sees the updated state.
                activity.alertsViewModel.onDeviceNameChanged(activity.pageState.value.thingsDeviceId)

                // Set the profileId
                val selectedProfile =
                    activity.pageState.value.smartTownItems.firstOrNull()
                // With no smartTownItems the profile id becomes an empty string, never null.
                activity.alertsViewModel.onProfileIdChanged(
                    selectedProfile?.profileId ?: ""
                )
            }


            is Result.Error -> {
                // Errors here always raise the banner and set the mapped error text.
                activity.showLoading.value = false
                activity.showMessage.value = true
                activity.messageText.value = activity.mapGenericError(value.errorType, value.errorDesc)
            }


            is Result.Loading -> activity.showLoading.value = true
            else ->{
                activity.showLoading.value = false
                activity.showMessage.value = false
            }
        }
    }
}

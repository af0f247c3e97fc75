/*
 * Handles the device lookup Result. On success it stores the device in the page state, then passes
 * the device id and the first profile id taken from that state to the view model. On error it
 * shows a mapped message.
 */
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
                activity.getShowLoading().value = false
                activity.getPageState().value = activity.getPageState().value.copy(thingsDeviceDetails = value.data)

                // This must come after the copy above, because it reads back the page state value
                // that was just replaced and so sees the new device.
                activity.getViewModelOf().onDeviceNameChanged(activity.getPageState().value.getThingsDeviceId())

                // Set the profileId
                val selectedProfile =
                    activity.getPageState().value.getSmartTownItems().firstOrNull()
                // When there are no items, an empty string is passed and the call is still made.
                activity.getViewModelOf().onProfileIdChanged(
                    selectedProfile?.profileId ?: ""
                )
            }


            is Result.Error -> {
                activity.getShowLoading().value = false
                // Here the message is flagged visible before its text is set, which is the reverse
                // of the detail collector's order.
                activity.getShowMessage().value = true
                activity.getMessageText().value = activity.mapGenericError(value.errorType, value.errorDesc)
            }


            is Result.Loading -> activity.getShowLoading().value = true
            else ->{
                activity.getShowLoading().value = false
                activity.getShowMessage().value = false
            }
        }
    }
}

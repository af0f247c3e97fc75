/*
 * Holds the devices that are not yet in a place, plus feature availability, and maps them to
 * DeviceThingsModel for display. Unlike the things variant, it carries no place id.
 */
package app.places

import app.model2.DeviceThingsModel
import model.DashboardAvailabilityModel
import app.places.model.DeviceListNotBelongToPlaceModelResponse

data class AddPlaceUiModel(
    var deviceListNotBelongToPlaceModelResponse: DeviceListNotBelongToPlaceModelResponse? = DeviceListNotBelongToPlaceModelResponse(),
    var featuresResponse: DashboardAvailabilityModel = DashboardAvailabilityModel()
) {
    /**
     * Inverts isLimitedDevice, so a limited device reports no features.
     */
    val hasFeatures: Boolean
        get() = !featuresResponse.isLimitedDevice


    val devices: List<DeviceThingsModel>
        get() {
            val deviceThings: MutableList<DeviceThingsModel> = ArrayList()
            // Builds a fresh list on each access; a null response or device list gives an empty
            // list, and each null text field falls back to an empty string.
            deviceListNotBelongToPlaceModelResponse?.devices?.forEach { device ->
                deviceThings.add(
                    DeviceThingsModel(
                        deviceId = device.deviceId ?: "",
                        name = device.name ?: "",
                        macAddr = device.macAddr ?: "",
                        status = device.status ?: "",
                        type = device.type
                    )
                )
            }
            return deviceThings
        }
}

/*
 * Backs the place-editing screen with the place's detail and the devices outside the place. Its
 * devices getter turns the detail's device entries into PlaceDeviceThings, building a new list
 * each time it is read.
 */
package app.places

import app.model2.PlaceDeviceThings
import app.places.model.DeviceListNotBelongToPlaceModelResponse
import app.places.model.PlaceDetailResponseModel

data class EditPlaceUimodel(
    var placeDetailResponseModel: PlaceDetailResponseModel? = PlaceDetailResponseModel(),
    var deviceListNotBelongToPlaceModelResponse: DeviceListNotBelongToPlaceModelResponse? = DeviceListNotBelongToPlaceModelResponse(),
) {
    val devices: List<PlaceDeviceThings>
        get() {
            val deviceThings: MutableList<PlaceDeviceThings> = ArrayList()

            // Fields are copied as they are, with no fallbacks and no isChecked value, and only
            // placeDetailResponseModel is read here. A null detail or device list gives an empty
            // result.
            placeDetailResponseModel?.devices?.forEach { devices ->
                deviceThings.add(
                    PlaceDeviceThings(
                        deviceId = devices.deviceId,
                        ifType = devices.ifType,
                        isBlockable = devices.isBlockable,
                        isOnline = devices.isOnline,
                        isBlocked = devices.isBlocked,
                        macAddr = devices.macAddr,
                        name = devices.name,
                        ipAddress = devices.ipAddress,
                        type = devices.type
                    )
                )
            }


            return deviceThings
        }
}

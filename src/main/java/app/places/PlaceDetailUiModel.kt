/*
 * Combines a place's detail, router equipment data and feature flags into lists for the place
 * detail screen. Reading placeItems first writes interface and type from the equipment response
 * onto the detail's routers, then maps them; devices marks an entry checked by checkedPosition or
 * by its connection state. Both getters build new lists on each read, and switchChecked and
 * ipAddress are plain fields set by callers.
 */
package app.places

import app.mynetwork.EquipmentListModel
import app.model2.PlaceDeviceThings
import model.DashboardAvailabilityModel
import app.places.model.PlaceDetailResponseModel
import model2.RouterEquipmentResponseModel as RouterEquipmentResponse

data class PlaceDetailUiModel(
    var placeDetailResponseModel: PlaceDetailResponseModel? = PlaceDetailResponseModel(),
    var routerEquipmentResponseModel: RouterEquipmentResponse? = RouterEquipmentResponse(),
    var featuresResponse: DashboardAvailabilityModel = DashboardAvailabilityModel(),
    var switchChecked: Boolean = false,
    var checkedPosition: Int = -1,
    var ipAddress: String = "",
) {
    val placeName: String
        get() = placeDetailResponseModel?.avatarUrl ?: ""

    val placeAddress: String
        get() = placeDetailResponseModel?.name ?: ""

    /**
     * For example, blocked false and online true gives true; any blocked or offline device gives
     * false.
     */
    fun isNewlyConnected(blocked: Boolean, online: Boolean): Boolean {
        return !blocked && online
    }

    val hasFeatures: Boolean
        get() = !featuresResponse.isLimitedDevice

    val placeItems: List<EquipmentListModel>
        get() {
            val items: MutableList<EquipmentListModel> = java.util.ArrayList()

            // Copied to a local val so the smart cast to non-null holds for the call below.
            val routerEquipment = routerEquipmentResponseModel
            if (routerEquipment != null) {
                // This mutates the routers inside placeDetailResponseModel, so every read of
                // placeItems overwrites their ifType and type.
                placeDetailResponseModel?.routers?.let {
                    applyRouterEquipment(it, routerEquipment)
                }
            }

            // Runs after the equipment step so each entry picks up the interface and type just
            // applied.
            placeDetailResponseModel?.routers?.forEach { routerModel ->


                items.add(EquipmentListModel(routerName = routerModel.name,
                    `interface` = routerModel.ifType,
                    macAddr = routerModel.routerMac,
                    routerId = routerModel.routerId,
                    type = routerModel.type,
                    status =routerModel.status))

            }


            return items
        }

    val devices: List<PlaceDeviceThings>
        get() {
            val deviceThings: MutableList<PlaceDeviceThings> = ArrayList()

            // With checkedPosition at its default of -1, no index matches, so only the connection
            // check can set isChecked. With checkedPosition 2, the third device is checked
            // whatever its state.
            placeDetailResponseModel?.devices?.forEachIndexed { index, devices ->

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
                        type = devices.type,
                        isChecked = checkedPosition == index || isNewlyConnected(
                            devices.isBlocked,
                            devices.isOnline
                        )
                    )
                )
            }


            return deviceThings
        }

    // Copies the interface and type of the matching equipment router onto each place router.
    private fun applyRouterEquipment(
        list: List<PlaceDetailResponseModel.Router>,
        routerEquipment: RouterEquipmentResponse
    ) {
        // Each router is looked up twice by routerId; a router with no match in the equipment list
        // gets empty strings for both ifType and type.
        list.forEach { detailRouter ->
            detailRouter.ifType =
                routerEquipment.routers.find { it.routerId == detailRouter.routerId }?.`interface`
                    ?: ""

            detailRouter.type = routerEquipment.routers.find { it.routerId == detailRouter.routerId }?.type ?: ""


        }
    }

}

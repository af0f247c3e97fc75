/*
 * Wraps an optional places response and an optional dashboard response and derives display data
 * from them. placeModels rebuilds each place, along with its devices and routers, through the two
 * private extension mappers and replaces null strings with empty ones. getPlaces returns the raw
 * list, and isVisible reads only the dashboard's referrer list.
 */
package app.places

import app.places.model.Place
import app.places.model.PlacesDevice
import app.places.model.PlacesListResponseModel
import app.places.model.PlacesRouter
import app.places.model.PlacesDevice as PlaceDeviceUiModel
import app.places.model.PlacesRouter as PlaceRouterUiModel
import app.places.model.Place as PlaceUiModel
import com.bradavo.home.model.DashboardResponseModel

data class PlaceListUiModel(

    private val placesListResponseModel: PlacesListResponseModel? = PlacesListResponseModel(),
    private val dashboardResponse: DashboardResponseModel? = DashboardResponseModel()
) {
    fun getPlaces(): List<Place> {
        return placesListResponseModel?.places ?: listOf()
    }

    /**
     * The aliases name the same classes as the input, so each result is a new copy of the same
     * type. A null places, devices or routers list becomes an empty list.
     */
    val placeModels: List<PlaceUiModel> get() =
        placesListResponseModel?.places?.map { place ->
            PlaceUiModel(
                avatarUrl = place.avatarUrl ?: "",
                devices = place.devices?.map { device: PlacesDevice ->
                    device.toAddressModel()
                } ?: emptyList(),
                routers = place.routers?.map { router: PlacesRouter ->
                    router.toContactModel()
                } ?: emptyList(),
                name = place.name ?: "",
                placeId = place.placeId ?: ""
            )
        } ?: emptyList()

    /**
     * isBlockable, isOnline and type are copied as they are, with no defaults.
     */
    private fun PlacesDevice.toAddressModel(): PlaceDeviceUiModel {
        return PlaceDeviceUiModel(
            deviceId = this.deviceId ?: "",
            ifType = this.ifType ?: "",
            isBlockable = this.isBlockable,
            isOnline = this.isOnline,
            macAddr = this.macAddr ?: "",
            name = this.name ?: "",
            type = this.type
        )
    }

    private fun PlacesRouter.toContactModel(): PlaceRouterUiModel {
        return PlaceRouterUiModel(
            routerId = this.routerId ?: "",
            name = this.name ?: "",
            routerMac = this.routerMac ?: "",
            status = this.status ?: ""
        )
    }

    val isVisible: Boolean get() {
        // Only the first referrer is checked: ["SmartTown"] gives false, and an empty or null list
        // or a null first entry gives true.
        return if (dashboardResponse?.ciepReferrer?.isNotEmpty() == true) {
            val ciepReferrer: String? = dashboardResponse?.ciepReferrer?.get(0)
            !ciepReferrer.equals(
                    "smarttown",
                    ignoreCase = true
                )
        } else {
            true
        }
    }
}

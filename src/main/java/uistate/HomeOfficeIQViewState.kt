package uistate

import android.content.Context
import com.bradavo.home.model.DashboardResponseModel
import com.jalrizo.smarthome.R
import devices.DeviceModel
import hotspot.ApplyStatus
import hotspot.HotspotResponse
import hotspot.NearbyNetworks
import model.DashboardAvailabilityModel
import navigation.DeepLink

/** A page menu entry: its label and the screen it opens. */
data class HomeOfficeMenuItem(val title: String, val link: DeepLink)

/**
 * What the Home Office IQ page shows. selectedRadio is the hotspot list as last loaded (null until
 * the first load), rebootConstrains the last final apply status, successData the nearby-network
 * scan result.
 */
data class HomeOfficeIQViewState(
    val dashboardState: DashboardResponseModel? = null,
    val features: DashboardAvailabilityModel? = null,
    val selectedRadio: HotspotResponse? = null,
    val connectedDevices: List<DeviceModel>? = null,
    val rebootConstrains: ApplyStatus? = null,
    val showBanner: Boolean = false,
    val isRouterOnline: Boolean = true,
    val isSubscribed: Boolean = true,
    var successData: NearbyNetworks? = null
) {
    val hasLoaded: Boolean
        get() = selectedRadio != null

    fun menuItems(context: Context): List<HomeOfficeMenuItem> = listOf(
        HomeOfficeMenuItem(context.getString(R.string.my_networks), DeepLink("com.bradavo.networksui.MY_NETWORKS_PAGE"))
    )

    // The connected devices whose id or MAC contains the query; the filter selection is not used
    // by the list itself.
    fun filterDevices(query: String, filter: Int): List<DeviceModel> =
        (connectedDevices ?: ArrayList()).filter {
            query.isEmpty() || it.getDeviceId().contains(query, ignoreCase = true) ||
                it.macAddress?.contains(query, ignoreCase = true) == true
        }
}

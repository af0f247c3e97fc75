package app.network.ui

import com.bradavo.home.model.DashboardResponseModel
import datetime.DateAndTimeFormat
import model.DashboardAvailabilityModel

/**
 * The secondary-network sheet's model: the date format it shows times in, the cached dashboard
 * and features, and the id of the network picked on the page.
 */
data class SecondaryNetworkDetailsUiModel(
    val dateAndTimeFormat: DateAndTimeFormat? = null,
    val dashboard: DashboardResponseModel = DashboardResponseModel(),
    val features: DashboardAvailabilityModel = DashboardAvailabilityModel(),
    val imageLoader: Any? = null,
    val networkId: String = "",
) {
    /** Secondary (split-SSID) networks are supported: the edit sheet shows isolation and saves as secondary. */
    val isGuidFieldsEnabled: Boolean get() = features.splitSsid

    /** Smart QoS prioritization needs the router app, no bandwidth shaping and a speed test. */
    val isNetworkSelected: Boolean
        get() = dashboard.ciepInstalled == true && !features.bwShapingOn && features.speedtestByCountry

    /** The security note is shown where the router offers WPA3 (Wi-Fi 6) types. */
    val isOffsetTimeZone: Boolean get() = features.wifi6
}

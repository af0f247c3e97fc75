package model

import kotlinx.serialization.Serializable

/**
 * Feature flags of the router; a flag missing from the payload decodes as off.
 */
@Serializable
data class DashboardAvailabilityModel(
    val speedtestByCountry: Boolean = false,
    val speedTestType: String = "",
    val wifi6: Boolean = false,
    val splitSsid: Boolean = false,
    val bwShapingOn: Boolean = false,
    val qosService: Boolean = false,
    val satellite: Boolean = false,
    val wps: Boolean = false,
    val reboot: Boolean = false,
    val ledOnOff: Boolean = false,
    val ledDimming: Boolean = false,
    val timeLimit: Boolean = false,
    val deleteProfileEnabled: Boolean = false,
    val isLimitedDevice: Boolean = false,
    val isZyxelDevice: Boolean = false,
    val isHomeOfficeAvailable: Boolean = false,
    val safeSearchSupported: Boolean = false,
    val youtubeRestrictionSupported: Boolean = false,
    val dnsOverHttpsSupported: Boolean = false,
    val icloudRelaySupported: Boolean = false,
    val skipDevicesEnabled: Boolean = false
)

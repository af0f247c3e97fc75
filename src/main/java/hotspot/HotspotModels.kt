package hotspot

import kotlinx.serialization.Serializable

/**
 * The radio bands a work hotspot is offered on. RadioBands(true) is the 2.4 GHz band alone.
 */
@Serializable
data class RadioBands(
    var band24: Boolean = false,
    var band5: Boolean = false,
    var band6: Boolean = false
)

/**
 * One work hotspot as the service keeps it and as it is sent back on create and update. With
 * deviceRestricted, only the MACs in allowedDevices may join; radioBands null sends no bands.
 */
@Serializable
data class HotspotConfig(
    var id: Int = 0,
    var ssid: String = "",
    var password: String = "",
    var radioBands: RadioBands? = RadioBands(),
    var deviceRestricted: Boolean = false,
    var allowedDevices: List<String> = ArrayList()
)

/**
 * The hotspots of the Home Office service; an empty list means none is set up yet. enabled tells
 * whether the service is switched on.
 */
@Serializable
data class HotspotResponse(
    val hotspots: List<HotspotConfig> = ArrayList(),
    val enabled: Boolean = true
)

/**
 * The state of the last apply. requestId is empty or "0" while there is no request, status is
 * "in-progress" until it ends in "success" or another final status.
 */
@Serializable
data class ApplyStatus(
    val requestId: String = "",
    val ssid: String = "",
    val status: String = "",
    val errorMessage: String = ""
)

/** A network found by the nearby scan; securityType 0 is an open network. */
@Serializable
data class NearbyNetwork(
    val ssid: String = "",
    val securityType: Int = 0
)

@Serializable
data class NearbyNetworks(
    val networks: List<NearbyNetwork> = ArrayList()
)

/** The router's addresses, first one is the gateway. */
data class RouterInfo(
    val ipAddresses: List<String> = ArrayList()
)

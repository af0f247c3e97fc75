package app.network.ui

import model2.SecondaryNetworkTypeResponse

/**
 * What the page knows about the router's secondary networks; the types response is replaced
 * through copy when a new one arrives.
 */
data class DeviceInformation(
    val secondaryTypeResponse: SecondaryNetworkTypeResponse? = null
)

package app.network.ui

import model2.SecondaryNetworkTypeResponse

/**
 * The network page's status; the secondary-network types response is replaced through copy when
 * a new one arrives.
 */
data class NetworkStatus(
    val secondaryTypeResponse: SecondaryNetworkTypeResponse? = null
)

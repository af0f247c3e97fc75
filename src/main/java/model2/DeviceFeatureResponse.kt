package model2

import kotlinx.serialization.Serializable

/**
 * Feature properties of a router; beaconTypes lists the security types each band offers.
 */
@Serializable
data class DeviceFeatureResponse(
    val beaconTypes: List<Property>? = emptyList()
)

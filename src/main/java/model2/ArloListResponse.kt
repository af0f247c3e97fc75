/*
 * Serializable wrapper for a device list that defaults to empty when absent.
 */
package model2

import kotlinx.serialization.Serializable

@Serializable
data class ArloListResponse (val devices: List<ArloDevicesEntity> = emptyList())

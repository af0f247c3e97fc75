/*
 * Serializable response holding an active count and SSID entries, each defaulting to zero or empty
 * when absent.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Entries are read from the primary-operator-ssid key rather than ssidList.
 */
@Serializable
@SerialName("com.bradavo.networks.model.NetworkListResponse")
data class NetworkListResponse(
    val activeCount:Int = 0,
    @SerialName("primary-operator-ssid")
    val ssidList: MutableList<PrimaryOperatorSsid> = mutableListOf()
)

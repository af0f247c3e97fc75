/*
 * Serializable record of one Wi-Fi backhaul link between rgMacAddr and satMacAddr: traffic
 * counters, rates, signal and placement rating.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Absent numeric keys decode as zero; only rgMacAddr may be reassigned or null.
 */
@Serializable
@SerialName("com.bradavo.networks.model.WifiBackhaulHealth")
data class WifiBackhaulHealth(
    var rgMacAddr: String?="",
    val satMacAddr: String="",
    val created: Long=0,
    val channel: Long=0,
    val associatedTime: Long=0,
    val rssi: Long=0,
    val rxBytes: Long=0,
    val txBytes: Long=0,
    val rxPackets: Long=0,
    val txPackets: Long=0,
    val rxPhyRate: Long=0,
    val txPhyRate: Long=0,
    val reTxPackets: Long=0,
    val txDrops: Long=0,
    val satPlacementRating: Int=0
)

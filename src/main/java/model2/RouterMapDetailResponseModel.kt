package model2

import kotlinx.serialization.Serializable

/**
 * Every property has a default, so kotlinx.serialization can decode input where any field is
 * absent. The backticked `interface` keeps the keyword as its serial name. The nested BelongTo,
 * Led, Speed and WifiBackhaulHealth types must have serializers too.
 */
@Serializable
data class RouterMapDetailResponseModel(
    val belongTo: BelongTo = BelongTo(),
    val fsn: String = "",
    val fwVersion: String = "",
    val `interface`: String = "",
    val isp: String = "",
    val lanIpv4List: List<String> = emptyList(),
    val led: Led = Led(),
    val ledDimming: Boolean = false,
    val macAddr: String = "",
    val modelNumber: String = "",
    val routerId: String = "",
    val routerName: String = "",
    val satPlacementRating: String = "",
    val sn: String = "",
    val speed: Speed = Speed(),
    val status: String = "",
    val type: String = "",
    val wanIpv4List: List<String> = emptyList(),
    val wanIpv6List: List<String> = emptyList(),
    val wifiBackhaulHealth: WifiBackhaulHealth = WifiBackhaulHealth()
)

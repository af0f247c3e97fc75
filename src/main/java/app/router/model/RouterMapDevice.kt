/*
 * One device listed under a RouterMap node; nullable ssid, band and fingerprint default to empty
 * values, and ethPort defaults to null.
 */
package app.router.model

data class RouterMapDevice(
    val deviceId: String,
    val ifType: String,
    val ipAddress: String,
    val name: String,
    val subType: Int,
    val type: Int,
    val ssid: String? = "",
    val band: String? = "",
    val mloBand: String = "",
    val ethPort: Int? = null,
    val signalStrength: Int = 0,
    val connected2network: String,
    val fingerprint: FingerprintMap? = FingerprintMap()
)

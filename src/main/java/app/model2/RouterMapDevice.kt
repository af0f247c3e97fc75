/*
 * Describes one device on a router map, with an optional fingerprint.
 */
package app.model2

/**
 * fingerprint defaults to a new FingerprintMap() but can still be set to null.
 */
data class RouterMapDevice(
    val deviceId: String,
    val ifType: String,
    val ipAddress: String,
    val name: String,
    val subType: Int,
    val type: Int,
    val connected2network: String,
    val fingerprint: FingerprintMap? = FingerprintMap()
)

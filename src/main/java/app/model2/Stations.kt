/*
 * Holds one station's identity, type, address and online, network-connection and blocked flags,
 * with blocking and ifType defaulted.
 */
package app.model2

data class Stations(val deviceId: String,
                       val stationName: String,
                       val stationType: Int,
                       val isOnline: Boolean,
                       val connected2network: Boolean,
                       val isBlocked: Boolean = false,
                       val ipAddr: String,
                       val ifType: String= ""


)

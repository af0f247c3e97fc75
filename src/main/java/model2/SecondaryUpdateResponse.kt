/*
 * Holds a serializable reply with SSID, password, event and QoS settings. Every field has a
 * default, so decoding tolerates absent keys.
 */
package model2

import kotlinx.serialization.Serializable

@Serializable
data class SecondaryUpdateResponse(
    var ssid: String? = null,
    var password: String? = null,
    var eventName: String? = null,
    var eventId: String? = null,
    var encryptionType: Int = 0,
    var type: Int = 0,
    var isolated: Boolean = false,
    var smartQos: Boolean = false,
    var isIndefinite: Boolean = false,
    var duration: Duration2 = Duration2()
)

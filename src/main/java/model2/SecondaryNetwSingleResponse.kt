/*
 * Mutable serializable record of one secondary network event, with a default for every field so
 * that absent keys still decode.
 */
package model2

import kotlinx.serialization.Serializable

/**
 * Unlike encryptionType, type defaults to 1, not 0.
 */
@Serializable
data class SecondaryNetwSingleResponse(
    var eventId: String = "",
    var ssid: String = "",
    var password: String = "",
    var encryptionType: Int = 0,
    var type: Int = 1,
    var isolated: Boolean = false,
    var smartQos: Boolean = false,
    var band24: Boolean = false,
    var band5: Boolean = false,
    var band6: Boolean = false,
    var impaired: Boolean = false,
    var eventName: String = "",
    var isIndefinite: Boolean = false,
    var duration: Duration = Duration()
)

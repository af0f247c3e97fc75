/*
 * Carries an SSID, password, event details, integer type codes, three flags and a duration as one
 * mutable record for kotlinx serialization.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so input missing any key still decodes.
 */
@Serializable
@SerialName("com.bradavo.networks.model.SecondaryAddResponse")
data class SecondaryAddResponse(
    var ssid: String? = null,
    var password: String? = null,
    var eventName: String? = null,
    var eventId: String? = null,
    var encryptionType: Int = 0,
    var type: Int = 0,
    var isolated: Boolean = false,
    var smartQos: Boolean = false,
    var isIndefinite: Boolean = false,
    var duration: Duration = Duration()
)

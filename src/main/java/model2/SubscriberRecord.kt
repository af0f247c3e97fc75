/*
 * Serializable subscriber record: a missing key yields an empty string or list, but an explicit
 * JSON null stays null; highValue is non-null and defaults to false.
 */
package model2

import kotlinx.serialization.SerialName
import model.Device
import kotlinx.serialization.Serializable

/**
 * The SerialName replaces the class name as the serial name, which is the type discriminator when
 * serialized polymorphically.
 */
@Serializable
@SerialName("com.bradavo.networks.model.Record")
data class SubscriberRecord(
    val account: String? = "",
    val devices: List<Device>? = emptyList(),
    val email: String? = "",
    val highValue: Boolean = false,
    val name: String? = "",
    val phone: String? = "",
    val serviceAddress: String? = "",
    val services: List<ServiceX>? = emptyList(),
    val subscriberId: String? = "",
    val subscriberLocationId: String? = ""
)

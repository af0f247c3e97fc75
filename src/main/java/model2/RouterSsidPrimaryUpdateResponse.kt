/*
 * Holds a router's primary SSID settings as a serializable response, with every field defaulting
 * to zero or an empty string.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The defaults make each property optional during decoding, and the SerialName sets the type name
 * used in polymorphic serialization.
 */
@Serializable
@SerialName("com.example.networks.model.RouterSsidPrimaryUpdateResponse")
data class RouterSsidPrimaryUpdateResponse(
    val encryptionType: Int = 0,
    val password: String = "",
    val routerId: String = "",
    val ssid: String = ""
)

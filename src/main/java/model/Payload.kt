/*
 * Serializable bundle holding a shortcut name, billing and support contacts, and two boolean
 * feature flags.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every field has a default, so a missing key decodes to an empty string or false.
 */
@Serializable
@SerialName("com.bradavo.home.model.Payload")
data class Payload(
    val shortcutName: String = "",
    val billingUrl: String = "",
    val supportEmail: String = "",
    val supportPhone: String = "",
    val deviceWifiStrenght: Boolean = false,
    val scamwatchIQ: Boolean = false
)

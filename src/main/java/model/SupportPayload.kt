package model

import kotlinx.serialization.Serializable

/**
 * Payload of a config entry; absent keys decode to the defaults.
 */
@Serializable
data class SupportPayload(
    val shortcutName: String? = "",
    val deviceWifiStrength: Boolean? = false
)

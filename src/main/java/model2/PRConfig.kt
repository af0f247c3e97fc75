/*
 * Serializable record of optional string settings: absent keys decode as empty strings, and
 * explicit nulls stay null.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Only KeyPassphrase is renamed on the wire, mapping to the lowercase keyPassphrase property.
 */
@Serializable
@SerialName("com.bradavo.networks.model.PRConfig")
data class PRConfig(
    val BeaconType: String? = "",
    val Enable: String? = "",
    @SerialName("KeyPassphrase") val keyPassphrase: String? = "",
    val SSID: String? = "",
    val SSIDAdvertisementEnabled: String? = "",
    val X_BRADAVO_KeyPassphrase: String? = "",
    val X_BRADAVO_SXACC_KeyPassphrase: String? = "",
    val prid: String? = "",
)

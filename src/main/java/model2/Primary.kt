/*
 * Serializable record of string fields plus an isolated flag; any missing key decodes to an empty
 * string or false.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.Primary")
data class Primary(
    val encryptType: String = "",
    val isolated: Boolean = false,
    val password: String = "",
    val routerId: String = "",
    val ssid: String = "",
    val status: String = ""
)

/*
 * Serializable interface and router identifiers, each defaulting to an empty string when absent
 * from input.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.home.model.ConnectedTo")
data class ConnectedTo(
    val `interface`: String = "",
    val routerId: String = "",
    val routerMac: String = "",
)

/*
 * Model and vendor strings nested in Device, each defaulting to empty.
 */
package model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.home.model.Fingerprint")
data class Fingerprint(
    val model: String = "",
    val vendor: String = ""
)

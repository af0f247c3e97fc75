/*
 * Serializable virus family name and description, each nullable and defaulting to an empty string
 * when absent.
 */
package alerts.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.alerts.model.VirusInfo")
data class VirusInfo(
    val virusFamilyName: String? = "",
    val description: String? = ""
)

/*
 * Serializable list of virus entries; it may be null, and it defaults to empty when the field is
 * absent.
 */
package alerts.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.alerts.model.TopVirusInfoResponse")
data class TopVirusInfoResponse(
    val virusInfos: List<VirusInfo>? = emptyList()
)

/*
 * Carries speed test figures decoded from JSON by kotlinx.serialization; an omitted key decodes to
 * zero, but one sent as null stays null.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class Speedtest(
    @SerialName("downloadRate")
    val downloadRate: Double? = 0.0,
    @SerialName("hitCpuLimit")
    val hitCpuLimit: Int? = 0,
    @SerialName("phyLinkRate")
    val phyLinkRate: Int? = 0,
    @SerialName("uploadRate")
    val uploadRate: Double? = 0.0
)

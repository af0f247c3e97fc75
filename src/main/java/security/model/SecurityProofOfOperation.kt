/*
 * Serializable security activity counters and timestamps. SerialName maps the snake_case JSON
 * keys, while intrusions keeps its own name. Every field has a default for absent keys.
 */
package security.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SecurityProofOfOperation(
    @SerialName("virus_detected")
    val virusDetected:Int=0,
    val intrusions:Int=0,
    @SerialName("web_based_threats")
    val webBasedThreats:Int=0,
    @SerialName("active_since")
    val activeSince:Long=0L,
    @SerialName("packet_analyzed_today")
    val packetAnalyzedToday:Int=0,
    @SerialName("last_updated")
    val lastUpdated:String?=""
)

package security.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Data model representing a summary of the current security status.
 *
 * This model is used to provide high-level metrics about threat protection,
 * activity monitoring, and device security settings.
 *
 * @param activeSince Timestamp since which security has been active.
 * @param lastUpdated The last time the summary was updated.
 * @param packetAnalyzedToday Total number of packets analyzed today.
 * @param virusDetected Number of virus infections detected.
 * @param intrusions Number of intrusion attempts.
 * @param webBasedThreats Number of web-based threats detected.
 * @param trustedList Number of entries in the trusted list.
 * @param skippedDevices Number of devices that were skipped.
 * @param threatUsage Detailed model containing threat usage stats.
 */
@Serializable
data class SecuritySummaryModel(
    @SerialName("active_since") var activeSince: String? = null,
    @SerialName("last_updated") val lastUpdated: String = "",
    @SerialName("packet_analyzed_today") val packetAnalyzedToday: Int = 0,
    @SerialName("virus_detected") val virusDetected: Int = 0,
    @SerialName("intrusions") val intrusions: Int = 0,
    @SerialName("web_based_threats") val webBasedThreats: Int = 0,
    @SerialName("trusted_list") val trustedList: Int = 0,
    @SerialName("skipped_devices") val skippedDevices: Int = 0,
    @SerialName("threatUsage") val threatUsage: ThreatUsageModel = ThreatUsageModel()
)

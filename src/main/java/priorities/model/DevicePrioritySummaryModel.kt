/*
 * Serializable read-only summary of a permanence flag plus nullable duration and status strings.
 */
package priorities.model

import kotlinx.serialization.Serializable

@Serializable
data class DevicePrioritySummaryModel(
    val isPermanent: Boolean = false,
    val duration: String? = "",
    val deviceStatus: String? = ""
)

/*
 * Serializable traffic priority slot with day and times, plus CategoryEntry profiles defaulting to
 * an empty list.
 */
package priorities.model

import kotlinx.serialization.Serializable

@Serializable
data class TrafficPriorityModel(
    var id: String? = "",
    var name: String? = "",
    var day: String? = "",
    var startTime: String? = "",
    var endTime: String? = "",
    var profiles: List<CategoryEntry>? = emptyList()
)

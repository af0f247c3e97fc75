/*
 * Serializable record of a named schedule slot: id, day, start and end times as nullable strings.
 */
package priorities.model

import kotlinx.serialization.Serializable

@Serializable
data class SchedulePriorityModel(
    var id: String? = "",
    var name: String? = "",
    var day: String? = "",
    var startTime: String? = "",
    var endTime: String? = ""
    )

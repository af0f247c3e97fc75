/*
 * Serializable summary joining a QoS flag, schedule entries and a device summary that defaults to
 * a new default instance.
 */
package priorities.model

import kotlinx.serialization.Serializable

@Serializable
data class PrioritiesSummaryModel(
    val isQoSOn: Boolean = false,
    val scheduleProfile: List<SchedulePriorityModel>? = emptyList(),
    val device: DevicePrioritySummaryModel? = DevicePrioritySummaryModel()
)

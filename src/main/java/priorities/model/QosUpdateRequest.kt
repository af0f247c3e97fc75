package priorities.model

import kotlinx.serialization.Serializable

/**
 * Body of a priority update: either a category order or a whole scheduled profile.
 */
@Serializable
data class QosUpdateRequest(
    val id: String? = null,
    val profileName: String? = null,
    val dayStatus: String? = null,
    val startTime: String? = null,
    val endTime: String? = null,
    val categories: List<String>? = null,
    val categoryPriority: List<String>? = null,
    val priorityOrder: List<String>? = null
)

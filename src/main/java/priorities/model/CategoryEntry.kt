package priorities.model

import kotlinx.serialization.Serializable

/**
 * One traffic category in priority order.
 */
@Serializable
data class CategoryEntry(
    val id: String? = "",
    val name: String? = ""
)

/*
 * Serializable wrapper around a nullable list of category entries, empty by default.
 */
package priorities.model

import kotlinx.serialization.Serializable

@Serializable
data class DefaultPrioritiesModel(
    val defaultProfile: List<CategoryEntry>? = emptyList()
)

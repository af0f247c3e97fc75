/*
 * Carries a profile's categories and selected group; missing fields decode to empty defaults, but
 * explicit nulls stay null.
 */
package people.model

import kotlinx.serialization.Serializable

@Serializable
data class ContentRestrictionModelResponse(
    val categories: List<Category>? = listOf(),
    val profileId: String? = "",
    val selectedGroup: String? = ""
)

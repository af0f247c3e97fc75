/*
 * Serializable pairing of group and profileId strings, both nullable and defaulted when absent.
 */
package people.model

import kotlinx.serialization.Serializable

@Serializable
data class CategoryGroupSetResponse(
    val group: String? = "",
    val profileId: String? = ""
)

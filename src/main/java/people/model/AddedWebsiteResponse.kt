/*
 * Serializable record whose absent keys fall back to false or empty strings, while explicit nulls
 * stay null.
 */
package people.model

import kotlinx.serialization.Serializable

@Serializable
data class AddedWebsiteResponse(
    val blocked: Boolean? = false,
    val id: String? = "",
    val profileId: String? = "",
    val webUrl: String? = ""
)

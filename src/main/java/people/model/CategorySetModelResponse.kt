/*
 * Serializable block flag with id and profileId; all three are required, having no defaults.
 */
package people.model

import kotlinx.serialization.Serializable

@Serializable
data class CategorySetModelResponse(
    val block: Boolean,
    val id: String,
    val profileId: String
)

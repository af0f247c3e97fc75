/*
 * Serializable request naming a profile and whether to block it; decoding requires both fields.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.ProfileBlockRequest")
data class ProfileBlockRequest(
    val profileId: String,
    val block: Boolean
)

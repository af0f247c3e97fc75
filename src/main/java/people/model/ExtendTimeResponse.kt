/*
 * Serializable profile id and minute count; both are required, so decoding fails when either key
 * is missing.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.ExtendTimeResponse")
data class ExtendTimeResponse(
    val profileId: String,
    val extendMinute: Int
) {
    companion object
}

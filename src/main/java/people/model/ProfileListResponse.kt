/*
 * Serializable list of profile items with a count held as a string; both fields default to empty
 * when absent.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.ProfileListResponse")
data class ProfileListResponse(
    val count: String = "",
    val personas: ArrayList<ProfileItem> = ArrayList()
)

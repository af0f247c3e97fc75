/*
 * Wraps serializable profiles; a missing key decodes to an empty list, but an explicit null stays
 * null.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.PeopleListModel")
data class PeopleListModel(
    val profiles: List<Profile>? = emptyList()
) {
    companion object
}

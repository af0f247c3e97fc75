/*
 * Serializable pairing of a BedTimeX with a profile id; if the bedTime key is missing, it decodes
 * to a new default BedTimeX.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.BedTimeMultipleSetAllResponse")
data class BedTimeMultipleSetAllResponse(
    val bedTime: BedTimeX? = BedTimeX(),
    val profileId: String? = ""
)

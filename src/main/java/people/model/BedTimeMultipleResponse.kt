/*
 * Serializable holder for an on/off flag plus a list of Day entries; a missing days key decodes as
 * an empty list.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.BedTimeMultipleResponse")
data class BedTimeMultipleResponse(
    val allEnable: Boolean? = false,
    val days: List<Day>? = emptyList()
)

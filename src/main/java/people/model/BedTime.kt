/*
 * Serializable bed-time entry; an omitted key decodes to its default (false, empty string, 0), but
 * an explicit null stays null.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.BedTime")
data class BedTime(
    val enable: Boolean? = false,
    val endTime: String? = "",
    val idx: Int? = 0,
    val startTime: String? = ""
)

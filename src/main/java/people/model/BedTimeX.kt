/*
 * Serializable bed-time entry whose nullable fields fall back to zero, false or empty strings when
 * a key is absent.
 */
package people.model

import kotlinx.serialization.Serializable

@Serializable
data class BedTimeX(
    val day: Int? = 0,
    val enable: Boolean? = false,
    val endTime: String? = "",
    val idx: Int? = 0,
    val startTime: String? = ""
)

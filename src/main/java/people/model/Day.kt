/*
 * Describes one numbered day with its bedtime entries and an all-enabled flag.
 */
package people.model

import kotlinx.serialization.Serializable

@Serializable
data class Day(
    val allEnabled: Boolean? = false,
    val bedTime: List<BedTime>? = listOf(),
    val day: Int? = 0
)

package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Time usage block of a people summary: the total and the time per app.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.TimeUsage")
data class TimeUsage(
    val totalUsage: Int? = 0,
    val usage: List<AppUsage>? = listOf()
)

/**
 * One app's usage in a people summary.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.AppUsage")
data class AppUsage(
    val name: String? = "",
    val duration: Int? = 0
)

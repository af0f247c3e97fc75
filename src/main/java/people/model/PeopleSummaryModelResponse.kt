/*
 * Holds one person's summary decoded from serialized data, with defaults filling in any field the
 * input leaves out.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * The serial name is used as the type discriminator in polymorphic encoding; an omitted isOnline
 * decodes as true, and an omitted isBlocked decodes as false.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.PeopleSummaryModelResponse")
data class PeopleSummaryModelResponse(
    val appCount: Int? = 0,
    val avatarUrl: String? = "",
    val isBlocked: Boolean = false,
    val isScheduledBlocked: Boolean? = false,
    val name: String? = "",
    val profileId: String? = "",
    val speedtest: List<Speedtest>? = listOf(),
    val stations: List<StationInfo>? = listOf(),
    val timeLimitStatus: String? = "",
    val timeUsage: TimeUsage = TimeUsage(),
    val webCount: Int? = 0,
    val isOnline: Boolean = true,
    val lastSeen: Long? = 0,
)

/*
 * Serializable bedtime settings: one overall enable flag plus a nullable list of days.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * allEnable is non-null, so a missing key decodes as false.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.PersonaBedTimeModel")
data class PersonaBedTimeModel(
    @SerialName("allEnable")
    val allEnable: Boolean = false,
    @SerialName("days")

    val days: List<Day>? = listOf()

)

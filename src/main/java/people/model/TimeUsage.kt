package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Time usage block of a people summary; no field of it is read.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.TimeUsage")
class TimeUsage

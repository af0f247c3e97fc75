/*
 * Serializable record of restriction settings: three status strings and four boolean switches,
 * each nullable.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * An absent key decodes to its default, an empty string or false, while an explicit JSON null
 * decodes to null.
 */
@Serializable
@SerialName("com.bradavo.people.PeopleModel.RestrictionsModelResponse")
data class RestrictionsModelResponse(
    val applicationStatus: String? = "",
    val contentStatus: String? = "",
    val dnsoverhttps: Boolean? = false,
    val icloudrelay: Boolean? = false,
    val safesearch: Boolean? = false,
    val websiteStatus: String? = "",
    val youtuberestriction: Boolean? = false,
)

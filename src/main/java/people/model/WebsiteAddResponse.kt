/*
 * Serializable web URL and profile id reply; each missing key decodes to an empty string.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.people.PeopleModel.WebsiteAddResponse")
data class WebsiteAddResponse(
    val webUrl:String? = "",
    val profileId:String? = ""
)

/*
 * Holds one web entry decoded from JSON by kotlinx.serialization; omitted keys fall back to false
 * or empty strings, not null.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SelectedWebResponse(
    @SerialName("block")
    val block: Boolean? = false,
    @SerialName("id")
    val id: String? = "",
    @SerialName("profileId")
    val profileId: String? = "",
    @SerialName("webUrl")
    val webUrl: String? = ""
)

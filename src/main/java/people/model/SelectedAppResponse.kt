/*
 * Holds one app entry decoded from JSON by kotlinx.serialization; omitted keys take the defaults,
 * while an explicit null stays null.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class SelectedAppResponse(
    @SerialName("block")
    val block: Boolean? = false,
    @SerialName("profileId")
    val profileId: String? = "",
    @SerialName("id")
    val id: String? = "",
    @SerialName("duration")
    val duration: String? = ""
)

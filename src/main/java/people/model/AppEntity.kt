/*
 * Serializable app record with non-null defaults, so missing keys still decode; the JSON key
 * "blocked" fills isBlocked.
 */
package people.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
data class AppEntity(
    val id: String = "",
    val name: String = "",
    @SerialName("blocked")
    val isBlocked: Boolean = false,
    val iconUrl: String = "",
    val timeUsage: String = "00:00",
    val isEdited: Boolean = false
)

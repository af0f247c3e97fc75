/*
 * Wraps admin records; a missing users key decodes to an empty list, and an explicit null decodes
 * to null.
 */
package settings.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.settings.model.AdminGetResponse")
data class AdminGetResponse(
    var users: List<AdminAddResponse>? = emptyList()
)

/*
 * Serializable admin details, including the password and notification token; no property has a
 * default, so decoding requires every key.
 */
package settings.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.settings.model.AdminData")
data class AdminData(
    val firstName: String,
    val lastName: String,
    val email: String,
    val password: String,
    val notificationToken: String
)

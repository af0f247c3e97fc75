/*
 * Holds one admin user's details for serialization; every property has a default, so missing keys
 * decode as empty or zero.
 */
package settings.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.settings.model.AdminAddResponse")
data class AdminAddResponse(
    var userId: String? = "",
    val firstName: String = "",
    val lastName: String = "",
    val email: String = "",
    val status: String = "",
    val created: Long = 0L
)

/*
 * Serializable registration result; deviceId falls back to empty when absent from input.
 */
package auth.model

import kotlinx.serialization.Serializable

@Serializable
data class RegistrationResponse(
    val userId: String,
    val deviceId: String = "",
    val firstName: String,
    val lastName: String,
    val email: String
)

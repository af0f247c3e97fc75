/*
 * Serializable record whose properties all have defaults, so any missing key decodes to an empty
 * value.
 */
package app.breach

import kotlinx.serialization.Serializable

/**
 * inserted_date keeps its snake_case spelling as the serialized key.
 */
@Serializable
data class Information (
    val date: String = "",
    val domain: String = "",
    val email: String = "",
    val inserted_date: String = "",
    val masked: Masked = Masked(),
    val password: String = "",
    val uid: String = ""
)

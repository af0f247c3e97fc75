/*
 * Serializable domain, email and password strings, each empty by default, nested inside
 * Information.
 */
package app.breach

import kotlinx.serialization.Serializable

@Serializable
data class Masked (
    val domain: String = "",
    val email: String = "",
    val password: String = ""
)

/*
 * Serializable holder of domain, email and password strings, each empty by default.
 */
package app.breach

import kotlinx.serialization.Serializable

@Serializable
data class ExposedData (
    val domain: String = "",
    val email: String = "",
    val password: String = ""
)

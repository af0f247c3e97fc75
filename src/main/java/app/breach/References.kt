/*
 * Serializable pair of clientKey and customerKey strings, both empty by default.
 */
package app.breach

import kotlinx.serialization.Serializable

@Serializable
data class References (
    val clientKey: String = "",
    val customerKey: String = ""
)

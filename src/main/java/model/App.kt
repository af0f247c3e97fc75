/*
 * Serializable app record; each field is a nullable string that defaults to empty.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class App(
    val customName: String? = "",
    val desc: String? = "",
    val id: String? = "",
    val name: String? = "",
    val status: String? = ""
)

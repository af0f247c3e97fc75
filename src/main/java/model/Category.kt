/*
 * Serializable pair of a name and an integer type, defaulting to empty and zero.
 */
package model

import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val name: String = "",
    val type: Int = 0
)

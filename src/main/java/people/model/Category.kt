/*
 * Serializable category with blocked flag, cid and name, each nullable with a default.
 */
package people.model

import kotlinx.serialization.Serializable

@Serializable
data class Category(
    val blocked: Boolean? = false,
    val cid: Int? = 0,
    val name: String? = ""
)

/*
 * Holds a decoded feature property whose configuration keeps raw JsonElement values; nullable
 * defaulted fields accept missing keys and explicit nulls.
 */
package model2

import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
data class Property(
    val configuration: Map<String, JsonElement> = emptyMap(),
    val dimensions: Int? = 0,
    val featureName: String? = "",
    val fields: List<Field>? = emptyList(),
    val resultType: String? = "",
    val supported: Boolean? = false
)

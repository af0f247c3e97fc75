/*
 * Serializable description of one field: name, note, type, unit text and an optional valueList.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable
import kotlinx.serialization.json.JsonElement

@Serializable
@SerialName("com.bradavo.networks.model.Field")
data class Field(
    val name: String?="",
    val note: String?="",
    val type: String?="",
    val unit: String?="",
    val valueList: JsonElement?=null
)

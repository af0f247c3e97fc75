/*
 * Serializable description/value pair whose toString prints Type(...) rather than the class name.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.Type")
data class TypeModel(
    val description: String = "",
    val value: Int = 0,
) {
    override fun toString(): String = "Type(description=$description, value=$value)"
}

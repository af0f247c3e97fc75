/*
 * Holds one serializable string value, which decodes as empty when the field is absent.
 */
package app.breach

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.example.home.model.breackalertdetail.AdditionalProp1")
data class AdditionalProp1(
    val value: String = ""
)

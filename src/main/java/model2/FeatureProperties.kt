/*
 * Serializable feature descriptor; the fields are nullable, but absent fields decode to an empty
 * string or false.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.FeatureProperties")
data class FeatureProperties(
    var featureName: String? = "",
    var resultType: String? = "",
    var supported: Boolean? = false,
)

/*
 * Serializable service record in which each nullable field defaults to an empty string when
 * absent.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.ServiceX")
data class ServiceX(

    val _id: String? = "",

    val type: String? = "",

    val usoc: String? = ""

)

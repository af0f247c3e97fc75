/*
 * Wraps a list of Claim records, and a missing claims key decodes to an empty list.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.ServifyClaimsModel")
data class ServifyClaimsModel(

    val claims: ArrayList<Claim> = arrayListOf()

)

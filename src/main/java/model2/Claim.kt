/*
 * Describes one claim as a serializable record of nullable text fields plus a numeric created
 * value.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Defaults fill in keys missing from the input, but an explicit null in the input still decodes as
 * null.
 */
@Serializable
@SerialName("com.bradavo.networks.model.Claim")
data class Claim(

    val soldPlanCode: String? = "",

    val claimId: String? = "",

    val claimStatus: String? = "",

    val claimStatusDetail: String? = "",

    val damageId: String? = "",

    val damageDesc: String? = "",

    val lossDateTime: String? = "",

    val lossDesc: String? = "",

    val deviceName: String? = "",

    val serialNumber: String? = "",

    val created: Long? = 0

)

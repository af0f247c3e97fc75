/*
 * Serializable subscriber details whose nullable fields default to empty when missing.
 */
package auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * spId is read and written under the serialized key spid.
 */
@Serializable
data class RouterSubscriberInfoModel(
    val subscriberId: String? = "",
    val fsan: String? = "",
    val orgId: String? = "",
    @SerialName("spid") val spId: String? = ""
)

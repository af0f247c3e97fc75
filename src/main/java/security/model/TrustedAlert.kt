package security.model

import kotlinx.serialization.Serializable

/**
 * One entry of the trusted list.
 */
@Serializable
data class TrustedAlert(
    val signatureId: String? = "",
    val type: String? = "",
    val msg: String? = "",
    val created: Long? = 0L
)

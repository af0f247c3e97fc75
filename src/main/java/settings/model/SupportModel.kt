package settings.model

import kotlinx.serialization.Serializable

/**
 * Support contacts and links; absent keys decode to null.
 */
@Serializable
data class SupportModel(
    val supportPhoneNumber: String? = null,
    val supportEmail: String? = null,
    val supportUrl: String? = null,
    val billingUrl: String? = null
)

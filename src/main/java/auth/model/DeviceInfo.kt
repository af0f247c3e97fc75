package auth.model

import kotlinx.serialization.Serializable

/**
 * The phone as the login and token calls describe it.
 */
@Serializable
data class DeviceInfo(
    val firebaseToken: String? = "",
    val deviceType: String = "",
    val deviceSoftwareRevision: String = "",
    val countryCode: String = "",
    val deviceUuId: String = "",
    val packageName: String = ""
)

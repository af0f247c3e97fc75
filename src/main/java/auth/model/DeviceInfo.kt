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
) {
    // The same fields under the names the login requests send them with.
    val notificationToken: String get() = firebaseToken ?: ""
    val mobileOs: String get() = deviceType
    val msisdn: String get() = deviceSoftwareRevision
    val locale: String get() = countryCode
    val mobileDeviceId: String get() = deviceUuId
}

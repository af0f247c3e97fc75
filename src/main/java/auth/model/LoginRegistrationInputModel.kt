/*
 * Serializable login or registration payload; every field lacks a default, so decoding requires
 * all five.
 */
package auth.model

import kotlinx.serialization.Serializable

@Serializable
data class LoginRegistrationInputModel(
    var email: String,
    var password: String,
    var firstName: String,
    var lastName: String,
    var mobileDevice: DeviceInfo,
)

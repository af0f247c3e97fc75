/*
 * Serializable user profile whose fields all default to empty strings, so missing keys still
 * decode; only deviceId is read-only.
 */
package com.bradavo.home.model

import kotlinx.serialization.Serializable

@Serializable
data class User(
    var avatarURL: String = "",
    val deviceId: String = "",
    var email: String = "",
    var firstName: String = "",
    var id: String = "",
    var lastName: String = "",
    var phoneNumber: String = "",
)

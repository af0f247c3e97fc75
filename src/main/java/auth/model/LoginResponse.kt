package auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

/**
 * Every property has a default, so decoding input that lacks a key yields an empty string, zero or
 * the given boolean; the explicit serial name stays fixed even if this package or class is
 * renamed.
 */
@Serializable
@SerialName("com.bradavo.auth.model.LoginResponse")
data class LoginResponse(
    @SerialName("access_token")
    var accessToken: String = "",
    var token: String = "",
    var email: String = "",
    var userId: String = "",
    var deviceId: String = "",
    var routerOnboardedCounter: Int = 0,
    var spid: String = "",
    var spId: String = "",
    var serverInfo: ServerInfoEntity = ServerInfoEntity(),
    var locale: String = "",
    var referrer: String = "",
    var orgId: String = "",
    var isBradavoDevice: Boolean = true,
    var isMigrated: Boolean = false,
    var darkMode: Boolean = false,
    var sessionActive: Boolean = false
)

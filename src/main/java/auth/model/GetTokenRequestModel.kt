/*
 * Holds four token request values, each nullable and private, so callers read them only through
 * the matching getters; unlike its neighbours it has no @Serializable annotation.
 */
package auth.model

data class GetTokenRequestModel(
    private var grantType: String?,
    private var authCode: String?,
    private var redirectUri: String?,
    private var clientSecret: String?,
) {

    fun getAuthCode() : String?{
        return authCode
    }

    fun getClientSecret(): String? {
        return clientSecret
    }

    fun getGrantType(): String? {
        return grantType
    }

    fun getRedirectUri(): String? {
        return redirectUri
    }
}

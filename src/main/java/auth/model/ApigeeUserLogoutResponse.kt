/*
 * Holds the sign-out URL that JSON decoding reads from the "SSOSignoutURL" key, exposed only
 * through its getter.
 */
package auth.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
class ApigeeUserLogoutResponse(
    @SerialName("SSOSignoutURL") private var signOutUrl : String = ""
) {

    fun getSignOutUrl() = signOutUrl ?: ""
}

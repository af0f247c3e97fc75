/*
 * Decodes a payload whose refresh_token key maps to refreshToken, defaulting to an empty string.
 */
package model2

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.bradavo.networks.model.AlexaRefreshTokenResponse")
data class AlexaRefreshTokenResponse (@SerialName("refresh_token")val refreshToken: String? = "")

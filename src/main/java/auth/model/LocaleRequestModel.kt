/*
 * Serializable wrapper for one locale string, which decoding may omit because it has a default.
 */
package auth.model

import kotlinx.serialization.Serializable

@Serializable
data class LocaleRequestModel(
    var locale: String = ""
)

/*
 * Serializable pair of error type and error description, both defaulting to empty when absent.
 */
package settings.model

import kotlinx.serialization.Serializable

@Serializable
data class CommonResponse(
  var errorType: String = "",
  var errorDesc: String = "",
)

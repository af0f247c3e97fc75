/*
 * Serializable record holding a single filePath, which defaults to empty when the key is absent.
 */
package settings.model

import kotlinx.serialization.Serializable

@Serializable
data class AvatarResponse(
  var filePath: String = "",
)

/*
 * Serializable alert-type update record, carrying isEnabled as a String rather than a Boolean.
 */
package settings.model

import kotlinx.serialization.Serializable

@Serializable
data class AlertTypesUpdateSettings(
  var category: String? = "",
  val operation: String = "",
  val isEnabled: String = "",
)

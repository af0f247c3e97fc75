/*
 * Serializable alert-type settings record; every property has a default, so keys missing from
 * decoded input are optional, and only category also accepts null.
 */
package settings.model

import kotlinx.serialization.Serializable

@Serializable
data class AlertTypesSettings(
  var category: String? = "",
  val operation: String = "",
  val pllGrouping: String = "",
  val displayName: String = "",
  var isEnabled: Boolean = false,
)

/*
 * Serializable theme settings; colors and logo are nullable and default to empty.
 */
package auth.model

import kotlinx.serialization.Serializable

@Serializable
data class ThemeEntity(
    val primaryColor: String? = "",
    val secondaryColor: String? = "",
    val logo: String? = ""
)

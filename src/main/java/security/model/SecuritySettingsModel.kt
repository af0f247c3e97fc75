/*
 * Serializable response holding a count and a nullable list of SecuritySetting, both with
 * defaults.
 */
package security.model

import kotlinx.serialization.Serializable

@Serializable
data class SecuritySettingsModel(
        val count: Int? = 0,
        val data: List<SecuritySetting>? = listOf())

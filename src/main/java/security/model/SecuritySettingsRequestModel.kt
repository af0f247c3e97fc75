/*
 * Serializable request body whose mutable, nullable SecuritySetting list is written under the key
 * securitySettings.
 */
package security.model

import kotlinx.serialization.Serializable

@Serializable
data class SecuritySettingsRequestModel (
        var securitySettings: List<SecuritySetting>? = listOf()
)

package security.model

import kotlinx.serialization.Serializable

/**
 * Top-level model representing the full response from the security settings API.
 *
 * It includes:
 * - The MAC address of the router.
 * - The [SecuritySettingsModel] object containing the security settings.
 *
 * @property routerMac MAC address of the router.
 * @property securitySettings Detailed security settings model.
 */
@Serializable
data class SecuritySettingsResponseModel(
    var routerMac: String? = "",
    var securitySettings: SecuritySettingsModel? = SecuritySettingsModel(),
)

package app.security.model

import security.model.SecuritySetting
import security.model.TrustedListModel

/**
 * State of the trusted list page: the last list the server sent; on the security page also the
 * protection settings its intrusion sheet lists.
 */
data class NetworkSecurityTrustedListUiModel(
    val securityTrustedListResponse: TrustedListModel = TrustedListModel(),
    val intrusions: List<SecuritySetting> = emptyList()
) {
    val trustedListSize: Int
        get() = securityTrustedListResponse.whitelist?.size ?: 0
}

package app.security.model

import security.model.TrustedListModel

/**
 * State of the trusted list page: the last list the server sent.
 */
data class NetworkSecurityTrustedListUiModel(
    val securityTrustedListResponse: TrustedListModel = TrustedListModel()
) {
    val trustedListSize: Int
        get() = securityTrustedListResponse.whitelist?.size ?: 0
}

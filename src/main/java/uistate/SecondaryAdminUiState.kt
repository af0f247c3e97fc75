package uistate

import settings.model.AdminGetResponse

/** The secondary admin picked in the account sheet; emailVisible is seeded from the SSO state. */
data class SecondaryAdminUiState(
    val selectedAdmin: AdminGetResponse? = null,
    val emailVisible: Boolean = false,
    val secondaryAdminName: String = ""
)

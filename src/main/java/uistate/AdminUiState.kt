package uistate

import com.bradavo.home.model.DashboardResponseModel
import settings.model.AdminGetResponse

/** The account's admins as loaded, and the dashboard of the signed-in user. */
data class AdminUiState(
    val account: AdminGetResponse? = null,
    val dashboard: DashboardResponseModel? = null
)

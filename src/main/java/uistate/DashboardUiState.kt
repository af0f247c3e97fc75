package uistate

import com.bradavo.home.model.DashboardResponseModel

/** The dashboard of the signed-in user as the settings screen holds it. */
data class DashboardUiState(
    val dashboardResponseModel: DashboardResponseModel = DashboardResponseModel()
)

package state

import com.bradavo.home.model.DashboardResponseModel

/**
 * The account edit screen's view of the stored dashboard.
 */
data class AccountUiState(
    val dashboardModel: DashboardResponseModel? = null
)

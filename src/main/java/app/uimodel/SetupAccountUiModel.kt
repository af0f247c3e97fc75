/*
 * Holds an optional dashboard response, defaulting to an empty one.
 */
package app.uimodel

import com.bradavo.home.model.DashboardResponseModel

data class SetupAccountUiModel(
    val setupAccountUser: DashboardResponseModel? = DashboardResponseModel(),
)

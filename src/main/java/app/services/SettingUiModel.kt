/*
 * Answers the Settings screen's yes-or-no questions from its state: whether any support contact
 * exists, whether an app is visible on a router model, whether the dashboard referrer is
 * smarttown, and whether the dashboard reads as connected.
 */
package app.services

import com.bradavo.baseui.helpers.SessionApplication
import com.bradavo.home.model.DashboardResponseModel
import model.DashboardRouterMapModel as Availability
import model.DashboardMenuListModel as RouterModelsResponse
import settings.model.SupportModel

/**
 * UI state model for the Settings screen.
 *
 * Holds the support details, the dashboard response and a device flag.
 */
 data class SettingUiModel(
    val settingSupportList: SupportModel? = SupportModel(),
    val dashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
    val isBradavoDevice: Boolean = true
) {

     /**
      * Tries every router against every menu entry and returns true at the first pair whose models
      * are equal case-sensitively and whose visible list holds appName; an empty router list gives
      * false.
      */
     fun isAppOnRouter(
        routerMapModel: Availability,
        routerModelsResponse: RouterModelsResponse,
        appName: String
    ): Boolean {
        if (routerMapModel.routers.size > 0) {
            for (i in routerMapModel.routers.indices) {
                for (j in routerModelsResponse.menu.indices) {
                    if (routerMapModel.let { it.routers[i].modelNumber } == routerModelsResponse.menu[j].model &&
                        routerModelsResponse.menu[j].let { it.visible.contains(appName) }
                    ) {
                        return true
                    }
                }
            }
        }
        return false
    }

     /**
      * True only when all four support fields are null or empty, which includes a null
      * settingSupportList.
      */
     fun isSettingsEmpty(): Boolean {
        return settingSupportList?.supportPhoneNumber.isNullOrEmpty() &&
                settingSupportList?.supportEmail.isNullOrEmpty() &&
                settingSupportList?.billingUrl.isNullOrEmpty() &&
                settingSupportList?.supportUrl.isNullOrEmpty()
    }

    fun isNotSmartTownDashboard(): Boolean {
        return !(dashboardResponse?.ciepReferrer?.isNotEmpty() == true &&
                dashboardResponse.ciepReferrer[0].equals("smarttown", ignoreCase = true))
    }

    /**
     * Returns false when upTime is non-zero and isWithinSessionWindow accepts it; otherwise true
     * unless status is DISCONNECTED in any case, so a null response gives true.
     */
    fun isDashboardConnected(): Boolean {
        val sessionApplication = SessionApplication()
        if (dashboardResponse?.upTime != 0L && dashboardResponse?.upTime?.let { sessionApplication.isWithinSessionWindow(it) } == true) return false
        return !dashboardResponse?.status.equals("DISCONNECTED", ignoreCase = true)
    }
}

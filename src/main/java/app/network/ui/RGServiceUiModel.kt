/*
 * Derives per-service data from dashboard responses supplied at construction, without changing any
 * state of its own. It filters routers whose model's menu entry lists a service, and builds one
 * row per router id in the agent map, joining router details by id. It also maps service ids to
 * localized names and resolves a service's application id, falling back to built-in values. The
 * refresh token is exposed as a non-null string.
 */
package app.network.ui

import android.content.Context
import com.bradavo.home.model.DashboardResponseModel
import resources.Strings
import model.DashboardApplicationResponse
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import model.Router
import model2.AlexaRefreshTokenResponse
import model2.RouterAgentListResponse
import networkui.compose.RGServiceListModel

data class RGServiceUiModel(
    val networkDashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
    val routerModelsResponse: DashboardMenuListModel = DashboardMenuListModel(),
    val applicationIdListResponse: DashboardApplicationResponse? = DashboardApplicationResponse(),
    val routerMapResponse: DashboardRouterMapModel? = DashboardRouterMapModel(),
    val routerAgentApplicationList: RouterAgentListResponse? = RouterAgentListResponse(),
    val alexaRefreshTokenData: AlexaRefreshTokenResponse? = AlexaRefreshTokenResponse(),
    val mapRouterAgentApplicationList: Map<String, RouterAgentListResponse> = mutableMapOf()
) {

    fun getServicesMatching(selectedService: String): List<Router> {
        val filtered = mutableListOf<Router>()

        // If the router list is null or empty, this returns an empty list; a null
        // routerMapResponse also ends up empty, because the loop below does not run.
        if (routerMapResponse?.routers?.isNullOrEmpty() == true) {
            return filtered
        }

        routerMapResponse?.routers?.forEach { router ->
            if (isServiceMatching(router.modelNumber, selectedService)) {
                filtered.add(router)
            }
        }

        return filtered
    }

    /**
     * Returns true at the first menu entry whose model equals the router model ignoring case and
     * whose visible contains the service; an empty menu gives false.
     */
    private fun isServiceMatching(model: String, service: String): Boolean {
        routerModelsResponse.menu.forEach { menu ->
            if (menu.model.equals(model, true) && menu.visible.contains(service)) {
                return true
            }
        }
        return false
    }

    fun buildServiceRows(selectedService: String): List<RGServiceListModel> {
        // Gives one row per map entry, in the map's iteration order. A key with no matching router
        // gets empty name, status and serial. If router ids repeat, the first router wins.
        return mapRouterAgentApplicationList.map { (key, value) ->
            val routerInfo = routerMapResponse?.routers?.firstOrNull { it.routerId == key }
            RGServiceListModel(
                routerName = routerInfo?.routerName.orEmpty(),
                status = value.apps?.any { it.serviceName.contains(selectedService) } ?: false,
                routerId = key,
                routerStatus = routerInfo?.status.orEmpty(),
                fSanSerialNum = routerInfo?.fsanSerialNumber.orEmpty()
            )
        }
    }

    fun getServiceDisplayName(id: String, mContext: Context): String {
        return when {
            // Ids are matched ignoring case, so "ALEXA" resolves like "alexa"; an unrecognized id
            // such as "foo" is returned unchanged.
            id.equals("alexa", true) -> mContext.getString(Strings.Alexa)
            id.equals("wifiapi", true) -> mContext.getString(Strings.WiFiCoverageService)
            id.equals("vz_iothub", true) -> mContext.getString(Strings.SmartNetSummonCloudHub)
            id.equals("sthub", true) -> mContext.getString(Strings.SmartNetHub)
            id.equals("arlo", true) -> mContext.getString(Strings.ArloSmartNetSmartHome)
            id.equals("servify", true) -> mContext.getString(Strings.ArloEdgeBoxHardwareSupport)
            id.equals("MYCOMMIQ", true) -> mContext.getString(Strings.MyCommiq)
            else -> id
        }
    }

    fun getServiceId(selectedService: String): String {
        var applicationId = ""
        // The loop does not stop at a match, so the last app whose name matches wins. A match with
        // a null id leaves the result empty.
        applicationIdListResponse?.apps?.forEach { application ->
            if (application.name.equals(selectedService, true)) {
                applicationId = application.id.orEmpty()
            }
        }
        // An empty result, whether from no match or a null id, falls back to the defaults below.
        return if (applicationId.isNotEmpty()) applicationId else getDefaultServiceId(selectedService)
    }

    // Fallback ids for services that the application list does not provide
    private fun getDefaultServiceId(selectedService: String): String {
        return when {
            // "alexa" gets an empty id here, the same as an unknown service.
            selectedService.equals("alexa", true) -> ""
            selectedService.equals("sthub", true) -> "3"
            selectedService.equals("wifiapi", true) -> "10000"
            selectedService.equals("vz_iothub", true) -> "10001"
            else -> ""
        }
    }

    /**
     * This is recomputed on each read and is empty when the response or its token is null.
     */
    val alexaToken: String
        get() = alexaRefreshTokenData?.refreshToken.orEmpty()
}

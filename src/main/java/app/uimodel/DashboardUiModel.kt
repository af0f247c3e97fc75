package app.uimodel

import android.content.Context
import com.bradavo.home.model.DashboardResponseModel
import model.Config
import model.ConfigShortcut
import model.DashboardRouterMapModel

/**
 * What the home page shows: the dashboard response, the router map and the shortcut configs, plus
 * the setup flags read once the setup status is fetched.
 */
data class DashboardUiModel(
    val isBradavoDevice: Boolean = true,
    val isAdbMode: Boolean = false,
    val dashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
    val bannerlist: Banner = Banner(),
    val routerInfo: Any? = null,
    val isSetupComplete: Boolean = false,
    val isSetupFetched: Boolean = false,
    val configShortcut: ConfigShortcut = ConfigShortcut(),
    val routerMap: DashboardRouterMapModel? = null,
    val downloadSpeed: Double = 0.0,
    val uploadSpeed: Double = 0.0
) {
    /** The header texts of the home page. */
    data class HomeInfo(
        val isNotSmartHome: Boolean,
        val downloadSpeed: Double,
        val uploadSpeed: Double,
        val email: String,
        val phone: String
    )

    fun loadInfo(context: Context): HomeInfo = HomeInfo(
        isNotSmartHome = isNotSmartTownProduct(),
        downloadSpeed = downloadSpeed,
        uploadSpeed = uploadSpeed,
        email = dashboardResponse?.user?.email ?: "",
        phone = dashboardResponse?.user?.phoneNumber ?: ""
    )

    // Only the first referrer entry is checked; a null or empty list counts as not smarttown.
    fun isNotSmartTownProduct(): Boolean {
        val referrer = dashboardResponse?.ciepReferrer
        return referrer.isNullOrEmpty() || !referrer[0].equals("smarttown", ignoreCase = true)
    }

    fun getSingleCountText(context: Context): String = (routerMap?.routers?.size ?: 0).toString()

    fun findBillingFeature(context: Context): Config? =
        configShortcut.configs?.firstOrNull { it.configType.equals("billing", ignoreCase = true) }

    fun findSupportFeature(context: Context): Config? =
        configShortcut.configs?.firstOrNull { it.configType.equals("support", ignoreCase = true) }

    fun getRouterMapResponse(): DashboardRouterMapModel? = routerMap

    fun copyWith(dashboard: DashboardResponseModel): DashboardUiModel = copy(dashboardResponse = dashboard)

    // The header of the classic home page: the user's name, the router status and the Wi-Fi name.
    fun getClientCountText(context: Context): CharSequence = dashboardResponse?.user?.firstName.orEmpty()

    fun isOnlineStatus(): Boolean = dashboardResponse?.status.equals("online", ignoreCase = true)

    fun getStatusText(context: Context): String = dashboardResponse?.status.orEmpty()

    fun getClientSSIDText(context: Context): String = routerMap?.routers?.firstOrNull()?.routerName.orEmpty()
}

/** The banner images of the home page. */
data class Banner(val imageList: Any? = null)

/** The search box of the assign-devices sheet. */
data class DeviceSearchState(val query: String = "") {
    fun withQuery(text: String) = copy(query = text)
}

package app.network.ui

import android.content.Context
import app.R
import app.model2.Network2
import app.model2.PopupMenuItem
import app.model2.ShortcutItem
import app.model2.UsageListItemModel
import app.mynetwork.ServiceListModel
import java.text.DateFormat
import java.util.Date
import app.mynetwork.EquipmentListModel
import com.bradavo.home.model.DashboardResponseModel
import model.DashboardAvailabilityModel
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import model2.NetworkListResponse
import model2.RouterSsidPrimaryResponse
import model2.SecondaryNetworkResponse

/**
 * The network page's model: the cached dashboard, features, router map and menu, and the primary
 * and secondary networks as the router reports them.
 */
data class NetworkUiModel(
    val imageLoader: Any? = null,
    val isConnected: Boolean = false,
    val dashboard: DashboardResponseModel = DashboardResponseModel(),
    val features: DashboardAvailabilityModel = DashboardAvailabilityModel(),
    val routerMap: DashboardRouterMapModel = DashboardRouterMapModel(),
    val menu: DashboardMenuListModel = DashboardMenuListModel(),
    val routerSsidPrimaryResponse: RouterSsidPrimaryResponse? = null,
    val secondaryNetworkResponse: SecondaryNetworkResponse? = null,
    val apigeeNetworksResult: NetworkListResponse? = null,
    val arloRefId: String = "",
    val arloRefEmail: String = "",
    val servifyRefId: String = "",
    val servifyRefEmail: String = "",
) {
    /**
     * Row 0 is the primary network; row n after it is secondary network n - 1. Without the router
     * map (not connected) the rows are the operator SSIDs of the Apigee SSID pool, by SSID name.
     */
    @get:JvmName("featureItemsValue")
    val featureItems: List<Network2> get() = getFeatureItems()

    fun getFeatureItems(): List<Network2> {
        val items = mutableListOf<Network2>()
        if (!isConnected) {
            apigeeNetworksResult?.ssidList?.forEach { ssid ->
                items += Network2(
                    ssID = ssid.ssidName,
                    status = ssid.Enable == "true",
                    isPrimaryNetwork = true,
                    networkName = ssid.ssid,
                    eventReferenceId = ssid.id,
                )
            }
            return items
        }
        routerSsidPrimaryResponse?.primary?.let { primary ->
            items += Network2(
                ssID = primary.ssid,
                isPrimaryNetwork = true,
                networkName = primary.ssid,
                networkPassword = primary.password,
                networkEncryption = primary.encryptType,
            )
        }
        secondaryNetworkResponse?.wifis?.forEach { wifi ->
            items += Network2(
                ssID = wifi.getSsid(),
                networkType = wifi.getType(),
                networkName = wifi.getSsid(),
                networkPassword = wifi.getPassword(),
                networkEncryption = wifi.getEncryptionType().toString(),
                eventReferenceId = wifi.getEventId(),
            )
        }
        return items
    }

    fun getEquipmentList(): List<EquipmentListModel> = routerMap.routers.map { router ->
        EquipmentListModel(
            routerName = router.routerName,
            macAddr = router.macAddr,
            routerId = router.routerId,
            status = router.status,
            type = router.type,
        )
    }

    /** The usage tab is listed only where the router shapes bandwidth, which is what measures usage. */
    fun hasNetworkUsage(): Boolean = features.bwShapingOn

    /**
     * The router-app services the dashboard reports as installed, then Arlo and Servify when the
     * account has a reference for them. Names match the ones the service page opens.
     */
    fun getServiceItems(context: Context): List<ServiceListModel> = buildList {
        if (dashboard.ciepInstalled == true)
            add(ServiceListModel("CIEP", "CIEP", if (dashboard.ciepSubscribed == true) "Subscribed" else "Installed"))
        if (dashboard.ciesInstalled == true)
            add(ServiceListModel("CIES", "CIES", if (dashboard.ciesSubscribed == true) "Subscribed" else "Installed"))
        if (arloRefId.isNotEmpty()) add(ServiceListModel("Arlo", "arlo", "Subscribed"))
        if (servifyRefId.isNotEmpty()) add(ServiceListModel("Servify", "servify", "Subscribed"))
    }

    /** Per-device usage rows; the cached models carry no usage records, so there are none. */
    fun getUsageList(): List<UsageListItemModel> = emptyList()

    /** The usage tab's title: the time the page model was read. */
    fun formatCurrentTime(): String = DateFormat.getDateTimeInstance(DateFormat.MEDIUM, DateFormat.SHORT).format(Date())

    /** Shortcut tiles; each name is the intent action the tile starts. */
    fun getNetworkFeatures(): List<ShortcutItem> = buildList {
        add(ShortcutItem(R.string.speedTestTitle, R.drawable.speed_test_icon, "com.bradavo.networksui.BANDWIDTH_TEST_PAGE"))
        add(ShortcutItem(R.string.network_map_title, R.drawable.home_network_icon, "com.bradavo.networksui.MY_NETWORKS_MAP_PAGE"))
    }

    /** Only the first referrer is checked, case-insensitively; none counts as not Smart Town. */
    fun hasNoSmartTown(): Boolean {
        val referrers = dashboard.ciepReferrer
        return referrers.isNullOrEmpty() || !referrers[0].equals("smarttown", ignoreCase = true)
    }

    /** The add menu: a satellite where the router supports one, and a device. */
    fun getShortcuts(context: Context): List<PopupMenuItem> = buildList {
        if (features.satellite)
            add(PopupMenuItem(context.getString(R.string.satelliteItemTitle), "com.bradavo.networksui.SCAN_SATELLITE"))
        add(PopupMenuItem(context.getString(R.string.addDevice), "com.bradavo.home.SCAN_DEVICE"))
    }
}

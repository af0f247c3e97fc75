package app.network.ui

import android.content.Context
import android.text.format.DateFormat
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.snapshots.SnapshotStateList
import app.model2.BandWidthTest
import app.model3.DeviceListResponse
import com.bradavo.home.model.DashboardResponseModel
import model.ConfigShortcut
import model.DashboardAvailabilityModel
import model.DashboardMenuListModel
import model.Router
import model2.SpeedTestResult
import resources.Strings
import util.SpeedFormatter
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * UI state of the speed test screen. results is filled in place as each router's test ends; it is
 * a snapshot list, so the rows reading it are recomposed when a result is added.
 */
data class BandwidthUiModel(
    val subscriberName: String = "",
    val isMultiRouter: Boolean = false,
    val dashboard: DashboardResponseModel = DashboardResponseModel(),
    val routerModels: DashboardMenuListModel = DashboardMenuListModel(),
    val whiteLabel: ConfigShortcut = ConfigShortcut(),
    val deviceList: DeviceListResponse = DeviceListResponse(),
    val statusText: String = "",
    val routers: List<Router> = emptyList(),
    val results: SnapshotStateList<Pair<SpeedTestResult, String>> = mutableStateListOf()
) {
    // The latest result for a router id (a disconnected router's placeholder carries its MAC).
    private fun resultFor(vararg ids: String): Pair<SpeedTestResult, String>? =
        results.lastOrNull { it.first.routerId in ids }

    private fun rowOf(name: String, type: String, status: String, result: Pair<SpeedTestResult, String>?, context: Context?): BandWidthTest {
        val data = result?.first ?: SpeedTestResult()
        fun unit(value: Double) = when {
            context == null -> ""
            SpeedFormatter.hasValue(value) -> context.getString(Strings.speedUnit)
            else -> context.getString(Strings.speedUnitEmpty)
        }
        return BandWidthTest(
            name = name,
            download = SpeedFormatter.format(data.downloadRate),
            upload = SpeedFormatter.format(data.uploadRate),
            ping = data.ping.toInt(),
            downloadUnit = unit(data.downloadRate),
            uploadUnit = unit(data.uploadRate),
            phyLinkRate = data.phyLinkRate ?: 0,
            hitCpuLimit = data.hitCpuLimit ?: 0,
            lastTestRanOn = data.dateTime,
            routerId = data.routerId.orEmpty(),
            status = status,
            type = type,
            loadingDone = result != null,
            failureReason = result?.second?.ifEmpty { data.failureReason.orEmpty() }.orEmpty()
        )
    }

    // One row per mesh router, in the router map's order.
    fun meshRouterItems(): List<BandWidthTest> =
        routers.map { rowOf(it.routerName, it.type, it.status, resultFor(it.routerId, it.macAddr), null) }

    // The single router of the subscriber.
    fun routerItems(context: Context): List<BandWidthTest> {
        val router = routers.firstOrNull() ?: Router(routerName = subscriberName)
        return listOf(rowOf(router.routerName, router.type, router.status, results.lastOrNull(), context))
    }

    // The date of the latest test, or "" before any test has run.
    fun headerTitle(context: Context): String {
        val dateTime = results.maxOfOrNull { it.first.dateTime } ?: 0.0
        if (dateTime == 0.0) return ""
        val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "dd MMMM yyyy")
        return SimpleDateFormat(pattern.replace(" ", "\u00a0"), Locale.getDefault()).format((dateTime * 1000).toLong())
    }

    fun isDeviceExperienceEnabled(features: DashboardAvailabilityModel): Boolean = features.skipDevicesEnabled

    fun deviceExperienceList(): List<DeviceExperience> =
        deviceList.devices.orEmpty().map {
            DeviceExperience(
                deviceId = it.deviceId.orEmpty(),
                name = it.name.orEmpty(),
                deviceMac = it.macAddr.orEmpty(),
                type = it.type,
                ifType = it.ifType.orEmpty(),
                wifiStrength = it.signalStrength,
                isOnline = it.online,
                skipDevice = it.skipDevice
            )
        }

    fun hasResults(): Boolean = results.isNotEmpty()

    fun subscriberId(): String = dashboard.subscriberId.orEmpty()

    // The routers a multi-router run walks through.
    fun selectedRouters(): List<Router> = routers

    fun hasRoutersToTest(routers: List<Router>): Boolean = routers.isNotEmpty()

    // A model listed in the router models supports the test only when "speedtest" is visible for
    // it; models not listed are not restricted.
    fun isBandwidthSupported(): Boolean {
        val model = routers.firstOrNull()?.modelNumber ?: return true
        val entry = routerModels.menu.firstOrNull { it.model.equals(model, true) } ?: return true
        return entry.visible.contains("speedtest")
    }

    // What the troubleshoot sheet lists for a device: the details of the last error, if any.
    fun troubleshootItems(context: Context, errorDetails: String, category: Int): List<String> =
        listOf(errorDetails).filter { it.isNotEmpty() }

    fun addResult(result: SpeedTestResult, status: String, context: Context) {
        results.add(Pair(result, status))
    }

    fun routerLabel(model: String, name: String, context: Context): String =
        if (model.isEmpty()) name else "$name ($model)"
}

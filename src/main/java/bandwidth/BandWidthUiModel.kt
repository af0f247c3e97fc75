/*
 * Turns network responses and cached speed-test JSON into ready-to-show rows and labels for a
 * bandwidth screen. For router-based results, refreshSpeedTestList fills
 * speedTestListForBradavoDeviceLocal from topologyResult, or from the key-value store when
 * topologyResult has no routers. It then merges router names and statuses from routerMapResponse.
 * updateUiForSpeedTest later patches rows by routerId and getLastTestRanOn reads the first row, so
 * both return little until a refresh has filled the list. For other devices buildSpeedTestResults
 * makes a single row from runSpeedTestResultResponseItem instead. The remaining members derive
 * device lists, detail maps and feature flags from thingsList, thingsDeviceDetails,
 * routerModelsResponse and whiteLabelConfigResponse.
 */
package bandwidth

import android.content.Context
import android.text.format.DateFormat
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import model.Category
import model.ConfigShortcut
import model.DashboardAvailabilityModel
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import model.Router
import model2.DeviceLatencyResultResponse
import model2.DeviceRunLatencyTestResponse
import model2.FeatureAvailability
import model2.RunSpeedTestResponse
import model2.RunSpeedTestResultResponseItem
import model2.SpeedTestResponse
import model2.SpeedTestResult
import resources.Strings
import app.model2.BandWidthTest
import app.model3.DeviceEntity
import app.model3.DeviceListResponse
import app.network.ui.DeviceExperience
import datetime.DateAndTimeFormat
import util.SpeedFormatter
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * UI state for the bandwidth screen. speedTestListForBradavoDeviceLocal is the only mutable field;
 * several methods rewrite it in place and hand back the same list, so callers holding an earlier
 * result see later changes.
 */
data class BandWidthUiModel(
    val serialNumber: String = "",
    val runSpeedTestResultResponseItem: List<RunSpeedTestResultResponseItem> = listOf(),
    val apigeeDeviceLatencyResultResponse: List<DeviceLatencyResultResponse>? = listOf(),
    val apigeeDeviceCapabilityResponse: FeatureAvailability? = FeatureAvailability(),
    val runSpeedTestResponse: RunSpeedTestResponse? = RunSpeedTestResponse(),
    val apigeeDeviceRunLatencyTestResponse: DeviceRunLatencyTestResponse? = DeviceRunLatencyTestResponse(),
    val isBradavoDevice: Boolean = true,
    val routerMapResponse: DashboardRouterMapModel? = DashboardRouterMapModel(),
    val routerModelsResponse: DashboardMenuListModel = DashboardMenuListModel(),
    val whiteLabelConfigResponse: ConfigShortcut = ConfigShortcut(),
    val topologyResult: SpeedTestResponse? = SpeedTestResponse(),
    var speedTestListForBradavoDeviceLocal: MutableList<BandWidthTest> = mutableListOf(),
    val thingsList: DeviceListResponse? = DeviceListResponse(),
    val thingsDeviceDetails: DeviceEntity? = DeviceEntity(),
    val errorMessage: String = "",
    val dashboardResponse: DashboardResponseModel? = DashboardResponseModel()
) {
    /**
     * True only when the list has at least one row and the first row's failureReason is empty;
     * later rows are never checked, and an empty list gives false.
     */
    val isResultErrorWithName: Boolean
        get() = speedTestListForBradavoDeviceLocal.size > 0 && speedTestListForBradavoDeviceLocal[0].failureReason.isEmpty()


    val isGoodAvailabilityFromSpeedTest: Boolean
        get() {
            // Needs a case-insensitive "good" status and fenteTra true; a null dashboardResponse
            // gives false.
            return dashboardResponse?.status.equals("good", true) && dashboardResponse?.fenteTra == true
        }

    /**
     * Rebuilds the rows with every entry whose routerId equals data.routerId replaced by a copy
     * carrying the new rates, ping and loadingDone = true; all other rows are kept as they are. A
     * non-empty timeOutError wins over data.failureReason, so ("", "busy") gives "busy" while
     * ("timeout", "busy") gives "timeout". Null phyLinkRate and hitCpuLimit become 0.
     */
    fun updateUiForSpeedTest(data: SpeedTestResult, timeOutError: String = "", context: Context): List<BandWidthTest> {
        val result2 = mutableListOf<BandWidthTest>()
        speedTestListForBradavoDeviceLocal.forEach {

            if (it.routerId == data.routerId) {
                val downloadValue = data.downloadRate
                val uploadValue = data.uploadRate
                // Units are chosen per value, so a zero download with a non-zero upload shows the
                // empty-unit string for download only.
                val downloadUnits = if (SpeedFormatter.hasValue(downloadValue)) context.getString(Strings.speedUnit) else context.getString(Strings.speedUnitEmpty)
                val uploadUnits = if (SpeedFormatter.hasValue(uploadValue)) context.getString(Strings.speedUnit) else context.getString(Strings.speedUnitEmpty)
                result2.add(
                    it.copy(
                        download = SpeedFormatter.format(downloadValue),
                        upload = SpeedFormatter.format(uploadValue),
                        ping = data.ping.toInt(),
                        loadingDone = true,
                        downloadUnit = downloadUnits,
                        uploadUnit = uploadUnits,
                        phyLinkRate = data.phyLinkRate ?: 0,
                        hitCpuLimit = data.hitCpuLimit ?: 0,
                        failureReason = timeOutError.ifEmpty { data.failureReason ?: "" }
                    )
                )
            } else {
                result2.add(it)
            }
        }
        // The new rows are collected in result2 first because clearing or adding to the list
        // inside its own forEach would throw ConcurrentModificationException.
        speedTestListForBradavoDeviceLocal.clear()
        speedTestListForBradavoDeviceLocal.addAll(result2)
        return speedTestListForBradavoDeviceLocal
    }

    /**
     * Returns a new list with loadingDone cleared on each copy; the list passed in and
     * speedTestListForBradavoDeviceLocal are both left unchanged.
     */
    fun resetLoadersForSpeedTest(list: MutableList<BandWidthTest>): List<BandWidthTest> {
        return list.map { it.copy(loadingDone = false) }.toMutableList()
    }

    /**
     * Builds a fresh list on every read, keeping only devices that are online, connected2network
     * and whose ifType is not "eth". A null ifType passes the filter and is stored as "". Because
     * connected2network must be true to pass, isPaused comes out false for every entry.
     */
    val connectedDeviceList: List<DeviceExperience>
        get() {
            val devices = thingsList?.devices
            val deviceList = mutableListOf<DeviceExperience>()
            if (!devices.isNullOrEmpty()) {
                for (i in devices.indices) {
                    if (devices[i].online && devices[i].connected2network && devices[i].ifType != "eth") {
                        deviceList.add(
                            DeviceExperience(
                                deviceId = devices[i].deviceId ?: "",
                                name = devices[i].name ?: "",
                                deviceMac = devices[i].macAddr ?: "",
                                type = devices[i].type,
                                isOnline = devices[i].online,
                                isPaused = !devices[i].connected2network,
                                ifType = devices[i].ifType ?: "",
                                wifiStrength = devices[i].signalStrength,
                                skipDevice = devices[i].skipDevice
                            )
                        )
                    }
                }
            }
            return deviceList
        }

    /**
     * When several categories share catId, the last one wins; when none match the result is "". A
     * name equal to the categoryToReplace string is swapped for the categoryReplacement string.
     */
    fun getCategoryName(context: Context, category: List<Category>, catId: Int): String {
        var connectedDevicesCatName = ""
        category.forEach {
            if (it.type == catId) {
                connectedDevicesCatName = it.name
            }
        }
        if (connectedDevicesCatName == context.getString(Strings.categoryToReplace)) connectedDevicesCatName =
            context.getString(Strings.categoryReplacement)
        return connectedDevicesCatName
    }

    /**
     * The message always uses the first router's name together with currentRouterName;
     * connectedRouterId plays no part in the result. Returns "" when routerMapResponse is null or
     * has no routers.
     */
    fun getConnectedDeviceInfo(connectedRouterId: String, currentRouterName: String, context: Context): String {
        return if (routerMapResponse?.routers.isNullOrEmpty()) "" else {
            val routerName = routerMapResponse?.routers?.get(0)?.routerName
            context.getString(
                Strings.connectedDeviceInfo, routerName, currentRouterName
            )
        }
    }

    /**
     * Model number of the first router, or "" when there is no router map or it is empty.
     */
    val routerModel: String
        get() {
            return routerMapResponse?.routers?.getOrNull(0)?.modelNumber ?: ""
        }

    /**
     * A router model qualifies only when a menu entry matches it case-insensitively and that same
     * entry's visible contains the feature; an empty menu gives false.
     */
    private fun isRouterModelSupported(modelNo: String, feature: String): Boolean {
        for (routerModelObj in routerModelsResponse.menu) {
            if (routerModelObj.model.equals(modelNo, true) && routerModelObj.visible.contains(feature)) {
                return true
            }
        }
        return false
    }

    /**
     * Computed anew on each access, in routerMapResponse order, keeping routers whose model lists
     * "speedtest"; a null router map gives an empty list.
     */
    val routersForSpeedTest: MutableList<Router>
        get() {
            val speedTestRouters = mutableListOf<Router>()
            routerMapResponse?.routers?.forEach {
                if (isRouterModelSupported(it.modelNumber, "speedtest")) speedTestRouters.add(it)
            }
            return speedTestRouters
        }

    /**
     * Produces the linkedDeviceDetail text for a row: the first router's name paired with the
     * given router's name, or "" when there are no routers.
     */
    private fun buildRouterNameMessage(currentRouterName: String, context: Context): String {
        return if (routerMapResponse?.routers.isNullOrEmpty()) "" else {
            val routerNamesList = routerMapResponse?.routers?.get(0)?.routerName
            context.getString(
                Strings.routerLinkMessage, routerNamesList, currentRouterName
            )
        }
    }

    // Returns true when at least one router reports a good status.
    fun isRouterNotGood(speedTestAvailableRouterList: List<Router>): Boolean {
        // An empty list gives false.
        val hasGoodResponse = speedTestAvailableRouterList.any {
            it.status.equals("GOOD", true)
        }
        return hasGoodResponse
    }

    /**
     * Chooses the date source by isBradavoDevice: the first local row's timestamp for router-based
     * results, otherwise the createTime of the first result item.
     */
    fun getLastTestRanOn(context: Context): String {

        return if (isBradavoDevice) tryBradavo(context) else tryApigee()
    }

    private fun tryApigee(): String {
        // Returns "" when there are no result items or the first item has no createTime.
        val createTime = runSpeedTestResultResponseItem.getOrNull(0)?.createTime ?: return ""
        // getBestDateTimePattern reorders the day, month-name and year skeleton to suit the
        // default locale before spaces are made non-breaking.
        val pattern = DateFormat.getBestDateTimePattern(Locale.getDefault(), "dd MMMM yyyy")
        // Keep the date on one line by using non-breaking spaces
        val datePattern = pattern.replace(" ", "\u00a0")
        val simpleDateFormatter = SimpleDateFormat(datePattern, Locale.getDefault())
        return simpleDateFormatter.format(createTime)
    }

    private fun tryBradavo(context: Context): String {
        val configBuilder = DateAndTimeFormat.Builder(context).build()
        return if (speedTestListForBradavoDeviceLocal.isNotEmpty()) {
            // A timestamp of 0.0 is the default set when a router had no speed result, so it
            // yields "" instead of a formatted date. toLong() truncates any fraction before
            // formatting.
            if (speedTestListForBradavoDeviceLocal[0].lastTestRanOn == 0.0) return ""
            else configBuilder.format(
                speedTestListForBradavoDeviceLocal[0].lastTestRanOn.toLong()
            )
        } else {
            ""
        }
    }

    fun refreshSpeedTestList(context: Context): List<BandWidthTest> {
        val previousResults = ArrayList(speedTestListForBradavoDeviceLocal)
        speedTestListForBradavoDeviceLocal = mutableListOf()

        // Falls back to the stored JSON only when topologyResult is null or lists no routers;
        // otherwise the store is not read.
        if (topologyResult == null || topologyResult.routers?.isEmpty() == true) {
            getSpeedTestResultsFromStore(context, previousResults)
        } else {
            topologyResult.routers?.forEach {
                // Only the first speed result of each router is used; a router without one gets
                // zeros, ping 0, timestamp 0.0 and the empty-unit strings.
                val speedTestResult = it.speedResults.getOrNull(0)
                val downloadValue = speedTestResult?.getDownload() ?: 0.0
                val uploadValue = speedTestResult?.getUpload() ?: 0.0

                // Matched by routerId, so a router that is new since the last refresh starts with
                // an empty failureReason.
                val failureReason = previousResults.firstOrNull { item -> item.routerId == it.routerId }?.failureReason ?: ""

                val downloadUnits = if (SpeedFormatter.hasValue(downloadValue)) context.getString(Strings.speedUnit) else context.getString(
                    Strings.speedUnitEmpty
                )
                val uploadUnits = if (SpeedFormatter.hasValue(uploadValue)) context.getString(Strings.speedUnit) else context.getString(
                    Strings.speedUnitEmpty
                )

                speedTestListForBradavoDeviceLocal.add(
                    BandWidthTest(
                        name = it.routerName,
                        download = SpeedFormatter.format(downloadValue),
                        upload = SpeedFormatter.format(uploadValue),
                        ping = speedTestResult?.getPing()?.toInt() ?: 0,
                        downloadUnit = downloadUnits,
                        uploadUnit = uploadUnits,
                        lastTestRanOn = speedTestResult?.getTimestamp() ?: 0.0,
                        routerId = it.routerId,
                        phyLinkRate = speedTestResult?.getPhyLinkRate() ?: 0,
                        hitCpuLimit = speedTestResult?.getHitCpuLimit() ?: 0,
                        failureReason = failureReason
                    )
                )
            }
        }
        // Rows whose routerId is not in routerMapResponse are dropped here, so with a null router
        // map the returned list is empty.
        return buildRoutersNameList(context)
    }

    /**
     * Copies routerName, status and type from the matching router onto each row, and keeps the
     * order of the current rows. The list object is changed in place rather than replaced.
     */
    private fun buildRoutersNameList(context: Context): MutableList<BandWidthTest> {
        val test = mutableListOf<BandWidthTest>()
        speedTestListForBradavoDeviceLocal.forEach {
            val router = routerMapResponse?.routers?.firstOrNull { router ->
                router.routerId == it.routerId
            }
            if (router != null) {
                test.add(
                    it.copy(
                        name = router.routerName,
                        status = router.status,
                        type = router.type,
                        linkedDeviceDetail = buildRouterNameMessage(router.routerName, context)
                    )
                )
            }
        }
        speedTestListForBradavoDeviceLocal.clear()
        speedTestListForBradavoDeviceLocal.addAll(test)
        return speedTestListForBradavoDeviceLocal
    }

    private fun getSpeedTestResultsFromStore(context: Context, previousResults: ArrayList<BandWidthTest>) {
        // runBlocking holds the calling thread until the store read returns. An empty value or
        // "{}" adds no rows. JSON that cannot be decoded makes decodeFromString throw, and the
        // exception leaves this method.
        runBlocking {
            // Speed test results cached as JSON in the key-value store
            val speedTestResultsJson = (context.applicationContext as IBradavoApplication).keyValueStore.get("SPEED_RESULTS")
            if (speedTestResultsJson.isNotEmpty() && speedTestResultsJson != "{}") {
                // ignoreUnknownKeys skips extra fields and isLenient accepts relaxed JSON syntax.
                // coerceInputValues lets a null or unknown enum value in a non-null field with a
                // default fall back to that default, instead of failing the decode.
                val speedTestResponse = Json {
                    ignoreUnknownKeys = true
                    isLenient = true
                    coerceInputValues = true
                }.decodeFromString<SpeedTestResponse>(
                    speedTestResultsJson
                )

                // Builds each row the same way as the topology branch, so both sources produce
                // matching rows for buildRoutersNameList.
                speedTestResponse.routers.forEach {
                    val speedTestResult = it.speedResults.getOrNull(0)
                    val downloadValue = speedTestResult?.getDownload() ?: 0.0
                    val uploadValue = speedTestResult?.getUpload() ?: 0.0
                    val downloadUnits = if (SpeedFormatter.hasValue(downloadValue)) context.getString(Strings.speedUnit) else context.getString(
                        Strings.speedUnitEmpty
                    )
                    val uploadUnits = if (SpeedFormatter.hasValue(uploadValue)) context.getString(Strings.speedUnit) else context.getString(
                        Strings.speedUnitEmpty
                    )
                    val failureReason = previousResults.firstOrNull { item -> item.routerId == it.routerId }?.failureReason ?: ""

                    speedTestListForBradavoDeviceLocal.add(
                        BandWidthTest(
                            name = it.routerName,
                            download = SpeedFormatter.format(downloadValue),
                            upload = SpeedFormatter.format(uploadValue),
                            ping = speedTestResult?.getPing()?.toInt() ?: 0,
                            downloadUnit = downloadUnits,
                            uploadUnit = uploadUnits,
                            lastTestRanOn = speedTestResult?.getTimestamp() ?: 0.0,
                            routerId = it.routerId,
                            phyLinkRate = speedTestResult?.getPhyLinkRate() ?: 0,
                            hitCpuLimit = speedTestResult?.getHitCpuLimit() ?: 0,
                            failureReason = failureReason
                        )
                    )
                }
            }
        }
    }

    fun hasDeviceCapabilities(): Boolean {
        // True when featureProperties is present and non-empty; a null capability response gives
        // false.
        return !(apigeeDeviceCapabilityResponse?.featureProperties.isNullOrEmpty())
    }

    /**
     * Always returns three maps in this order: link type and fingerprint, addresses and radio
     * details, and signal strength. Keys are localized labels, and an entry is added only when its
     * value is non-empty. mutableMapOf keeps insertion order, so rows display in the order they
     * are added here. When missingPerfData is true, the radio details and signal strength are left
     * out.
     */
    fun getDeviceDetailList(context: Context, selectedType: String, speed: String?): List<Map<String, String>> {
        val device = thingsDeviceDetails
        val linkTypeMap = mutableMapOf<String, String>()
        val deviceDetailMap = mutableMapOf<String, String>()

        val signalStrengthMap = mutableMapOf<String, String>()
        if (!(device?.router?.connectedAddress.isNullOrEmpty())) {
            linkTypeMap[context.getString(Strings.linkTypeLabel)] = selectedType
        }
        if (!(device?.fingerprint?.model.isNullOrEmpty())) {
            linkTypeMap[context.getString(Strings.modelLabel)] = device?.fingerprint?.model ?: ""
        }
        if (!(device?.fingerprint?.vendor.isNullOrEmpty())) {
            linkTypeMap[context.getString(Strings.vendorLabel)] = device?.fingerprint?.vendor ?: ""
        }
        if (!(device?.router?.address.isNullOrEmpty())) {
            deviceDetailMap[context.getString(Strings.routerAddressLabel)] = device?.router?.address ?: ""
        }
        if (!(device?.ipAddress.isNullOrEmpty())) {
            deviceDetailMap[context.getString(Strings.ipAddressLabel)] = device?.ipAddress ?: ""
        }
        if (!(device?.macAddr.isNullOrEmpty())) {
            deviceDetailMap[context.getString(Strings.macAddressLabel)] = device?.macAddr ?: ""
        }

        // An MLD device is read from mldBandChannel, while other devices are read from the single
        // band and channel fields.
        if (device?.isMld == true) {
            if (device.missingPerfData == true) return listOf(
                linkTypeMap, deviceDetailMap, signalStrengthMap
            )


            if (device.ifType == "wifi") {

                // For example, entries (5, 36) and (6, 37) give "5 GHz, 6 GHz" as the band text
                // and "5 GHz: 36, 6 GHz: 37" as the channel text.
                val mldBandList = device.mldBandChannel?.map { "${it.band} GHz" }?.joinToString(", ")
                val mldChannelList = device.mldBandChannel?.map { "${it.band} GHz: ${it.channel}" }?.joinToString(", ")

                // Both strings are null only when mldBandChannel is null; an empty list still adds
                // the labels, with empty values.
                if (mldBandList != null && mldChannelList != null) {
                    deviceDetailMap[context.getString(Strings.bandLabel)] = mldBandList
                    deviceDetailMap[context.getString(Strings.channelLabel)] = mldChannelList
                }
                if (!(device.mode.isNullOrEmpty()))
                    // A mode of "11ax" is shown as "802.11ax".
                    deviceDetailMap[context.getString(Strings.wifiStandardLabel)] = "802.${device.mode}"
            }
        } else {
            if (device?.missingPerfData == true) return listOf(
                linkTypeMap, deviceDetailMap, signalStrengthMap
            )
            if (device?.ifType == "wifi") {
                // The band is placed into the localized bandFormat string, and the channel is
                // added even when it is zero.
                deviceDetailMap[context.getString(Strings.bandLabel)] = String.format(
                    context.getString(
                        Strings.bandFormat
                    ), device.band
                )
                if (!(device.mode.isNullOrEmpty()))
                    deviceDetailMap[context.getString(Strings.wifiStandardLabel)] = "802.${device.mode}"
                deviceDetailMap[context.getString(Strings.channelLabel)] = device.channel.toString()
            }
        }

        if (device?.missingPerfData == true) return listOf(
            linkTypeMap, deviceDetailMap, signalStrengthMap
        )

        // The speed argument is shown as signal strength in dBm, so "-55" becomes "-55 dBm", and
        // it is added only for Wi-Fi devices.
        if (device?.ifType == "wifi") signalStrengthMap[context.getString(Strings.signalStrengthLabel)] = "$speed dBm"
        return listOf(
            linkTypeMap, deviceDetailMap, signalStrengthMap
        )
    }

    /**
     * Compares the stored speed results with routerMapResponse. It returns true when there is no
     * router map, when the router counts differ, or when any stored routerId is missing from the
     * map. For example, stored [A, B] against map [A, C] gives true because B is absent, while the
     * same ids in another order give false.
     */
    fun hasNewResults(context: Context): Boolean {
        var speedTestResponse = SpeedTestResponse()
        runBlocking {
            val speedTestResultsJson = (context.applicationContext as IBradavoApplication).keyValueStore.get("SPEED_RESULTS")
            // An empty or "{}" store leaves the default response, whose routers are then compared
            // against the map like any other stored result.
            if (speedTestResultsJson.isNotEmpty() && speedTestResultsJson != "{}") {
                speedTestResponse = Json {
                    ignoreUnknownKeys = true
                    isLenient = true
                    coerceInputValues = true
                }.decodeFromString<SpeedTestResponse>(
                    speedTestResultsJson
                )
            }
        }
        // A null routerMapResponse counts as new results even when the store is empty.
        val existingRouters = routerMapResponse?.routers ?: return true
        if (speedTestResponse.routers.size != existingRouters.size) return true
        val existingIds = existingRouters.map { it.routerId }
        return speedTestResponse.routers.any { it.routerId !in existingIds }
    }

    /**
     * Builds a single row named by serialNumber, independent of
     * speedTestListForBradavoDeviceLocal. Ping comes from the first latency result, or 0 when
     * there is none. failureReason is always errorMessage.
     */
    fun buildSpeedTestResults(context: Context): List<BandWidthTest> {
        val speedTestResult = runSpeedTestResultResponseItem.getOrNull(0)
        val latencyResult = apigeeDeviceLatencyResultResponse?.getOrNull(0)?.latency

        return if (speedTestResult != null) {
            // ds and us are divided by 1000 before formatting, so a ds of 250000 becomes 250.0; a
            // null value becomes 0.0.
            val downloadValue = (speedTestResult.ds?.toDouble() ?: 0.0) / 1000.0
            val uploadValue = (speedTestResult.us?.toDouble() ?: 0.0) / 1000.0
            val downloadUnits = if (SpeedFormatter.hasValue(downloadValue))
                context.getString(Strings.speedUnit) else context.getString(
                Strings.speedUnitEmpty
            )
            val uploadUnits = if (SpeedFormatter.hasValue(uploadValue)) context.getString(Strings.speedUnit) else context.getString(
                Strings.speedUnitEmpty
            )
            listOf(
                BandWidthTest(
                    name = serialNumber,
                    download = SpeedFormatter.format(downloadValue),
                    upload = SpeedFormatter.format(uploadValue),
                    ping = latencyResult ?: 0,
                    downloadUnit = downloadUnits,
                    uploadUnit = uploadUnits,
                    failureReason = errorMessage
                )
            )
        } else {
            // With no result item, the row shows formatted zeros and the empty-unit strings, but
            // still carries any latency and errorMessage.
            listOf(
                BandWidthTest(
                    name = serialNumber,
                    download = SpeedFormatter.format(0.0),
                    upload = SpeedFormatter.format(0.0),
                    ping = latencyResult ?: 0,
                    downloadUnit = context.getString(Strings.speedUnitEmpty),
                    uploadUnit = context.getString(Strings.speedUnitEmpty),
                    failureReason = errorMessage
                )
            )
        }
    }

    fun isOoklaSpeedTest(dashboardAvailabilityModel: DashboardAvailabilityModel): Boolean {
        // Compares speedTestType with the fixed literal, ignoring case.
        return dashboardAvailabilityModel.speedTestType.equals("ookla", true)
    }

    fun isWhiteLabelFeatureEnabledForWifi(): Boolean {
        // Uses the first config whose configType is "appFeature", ignoring case. A missing config,
        // payload or deviceWifiStrength value gives false.
        return whiteLabelConfigResponse.configs?.find { it.configType.equals("appFeature", true) }?.payload?.deviceWifiStrength ?: false
    }


}

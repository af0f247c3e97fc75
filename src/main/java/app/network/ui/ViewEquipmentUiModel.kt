package app.network.ui

import datetime.DateAndTimeFormat
import resources.Strings
import android.content.Context
import app.model2.BelongsToUiModel
import app.model2.EquipmentDetailModel
import app.places.model.PlacesListResponseModel
import kotlinx.coroutines.runBlocking
import kotlinx.serialization.decodeFromString
import kotlinx.serialization.json.Json
import model.ApigeeDeviceStatus
import model.DashboardRouterMapModel
import model.Router
import model2.ApigeeDeviceInfoResponse
import model2.RouterMapDetailResponseModel
import model2.SpeedTestResponse

data class ViewEquipmentUiModel(
    private val equipmentDetailResult: RouterMapDetailResponseModel? = RouterMapDetailResponseModel(),
    private val apigeeEquipmentDetailResult: ApigeeDeviceInfoResponse? = ApigeeDeviceInfoResponse(),
    private val apigeeDeviceStatus: ApigeeDeviceStatus? = ApigeeDeviceStatus(),
    private val satelliteDetail: RouterMapDetailResponseModel? = RouterMapDetailResponseModel(),
    private val placesList: PlacesListResponseModel? = PlacesListResponseModel(),
    private val routerId: String = "",
    private val routerMac: String = "",
    private val isManagedDevice: Boolean = true,
    private val routerMapResponse: DashboardRouterMapModel = DashboardRouterMapModel()
) {
    fun isEnabled(): Boolean = true
    /**
     * This rebuilds the detail model on each call; the case-insensitive match also accepts the
     * "Good" set for unmanaged devices.
     */
    fun isGoodStatus(): Boolean = buildDeviceDetailUi().status.equals("GOOD", true)
    fun isPendingOrExpired(): Boolean =
        satelliteDetail?.status.equals("PENDING", true) ||
        satelliteDetail?.status.equals("EXPIRED", true)

    /**
     * An empty id gives the first router's id. Otherwise this returns the id of the router the
     * matched one is connectedTo, falling back to the first router. An empty router list throws
     * inside the try and yields "".
     */
    fun getRouterIdOrDefault(routerId: String): String =
        try {
            if (routerId.isEmpty()) {
                routerMapResponse.routers[0].routerId
            } else {
                routerMapResponse.routers.firstOrNull { it.routerId.equals(routerId, true) }
                    ?.connectedTo?.routerId
                        ?: routerMapResponse.routers[0].routerId
            }
        } catch (e: Exception) {
            ""
        }

    /**
     * Unmatched ids fall back to the first router; an empty list yields a default Router().
     */
    fun findRouter(routerId: String): Router {
        return try {
            if (routerId.isEmpty()) {
                routerMapResponse.routers[0]
            } else {
                routerMapResponse.routers.firstOrNull { it.routerId.equals(routerId, true) }
                    ?: routerMapResponse.routers[0]
            }
        } catch (e: Exception) {
            Router()
        }
    }

    /**
     * Only the first router is compared, ignoring case; an empty list gives false.
     */
    fun isRouterIdMatch(id: String?, routers: List<Router>): Boolean {
        try {
            return routers[0].routerId.equals(id, true)
        } catch (e: Exception) {}
        return false
    }

    fun loadSpeedResults(context: Context): Bandwidth {
        val dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(context).build()

        // Reads the cached speed test results and picks the latest one for this router
        return runBlocking {
            // This blocks the calling thread until the store read returns. The cast throws if the
            // application does not implement IApplication.
            val application = context.applicationContext as IApplication
            val dataStore = application.getKeyValueStore()
            val speedResults = dataStore.get<String>("SPEED_RESULTS")
            // An empty string or "{}" means no cached results.
            if (speedResults.isEmpty() || speedResults == "{}") {
                Bandwidth(testRan = false)
            } else {
                // Unknown keys are ignored and nulls or invalid values fall back to property
                // defaults, so older or partial cache entries still decode.
                val json = Json {
                    ignoreUnknownKeys = true
                    isLenient = true
                    coerceInputValues = true
                }
                val jsonObject =
                    json.decodeFromString<SpeedTestResponse>(speedResults)
                // Router ids match exactly here, unlike the case-insensitive lookups above; the
                // last stored result is taken.
                val speedTestResult = jsonObject.routerInfos.find {
                    it.routerId == routerId
                }?.speedResults?.lastOrNull()
                speedTestResult?.let {
                    val bandwidthData = Bandwidth(
                        hitCpuLimit = it.hitCpuLimit,
                        phyLinkRate = it.phyLinkRate,
                        download = it.download,
                        upload = it.upload,
                        ping = "${it.ping.toInt()}",
                        lastTestRanOn =
                        dateAndTimeFormat.getDateFormat().format(it.timestamp),
                        testRan = true
                    )
                    bandwidthData
                } ?: Bandwidth(testRan = false)
            }
        }
    }

    fun getPlaceLabels(context: Context): List<String> {
        val labels = mutableListOf<String>()
        // "All places" always sits at index 0, so place i appears at index i + 1; null names
        // become empty strings.
        labels.add(context.getString(Strings.allPlaces))
        labels.addAll(placesList?.places?.map { it.name.orEmpty() } ?: listOf())
        return labels
    }

    fun getSpeedResultText(context: Context): String {
        return if (isManagedDevice) {
            val bandwidth = loadSpeedResults(context)
            // The link rate is shown only when hitCpuLimit is 1. Unmanaged devices never read the
            // cache.
            if (bandwidth.hitCpuLimit == 1) {
                "${bandwidth.phyLinkRate}"
            } else {
                ""
            }
        } else ""
    }

    fun getRouterId() = routerId

    fun buildRouterDetailUi(): EquipmentDetailModel {
        // A non-empty routerId resolves to the router it is connectedTo, not to itself.
        val router = findRouter(getRouterIdOrDefault(routerId))
        val info = EquipmentDetailModel(routerName = "")
        info.routerName = router.routerName
        info.interfaceName = ""
        info.macAddress = router.macAddress
        info.fsanSerialNumber = router.serialNumber
        info.id = router.routerId
        info.satPlacementRating = equipmentDetailResult?.satPlacementRating?.toIntOrNull() ?: 0
        info.status = router.status
        info.type = router.type
        return info
    }

    /**
     * Managed devices with a routerId read equipmentDetailResult, those without read
     * satelliteDetail, and others read the Apigee result. A null source leaves routerName "".
     */
    fun buildDeviceDetailUi(): EquipmentDetailModel {
        val info = EquipmentDetailModel(routerName = "")
        if (isManagedDevice) {
            if (routerId.isNotEmpty()) {
                equipmentDetailResult?.let {
                    info.routerName = it.routerName
                    info.interfaceName = it.`interface`
                    info.macAddress = it.macAddr
                    info.fsanSerialNumber = it.fsn
                    info.id = it.routerId
                    info.satPlacementRating = it.satPlacementRating?.toIntOrNull() ?: 0
                    info.type = it.type
                    info.status = it.status
                    info.isLedOn = it.led.ledIsOn
                    info.brightness = it.led.brightness
                    info.belongTo = BelongsToUiModel(
                        it.belongTo.place.placeName, it.belongTo.place.placeCount
                    )
                }
            } else {
                satelliteDetail?.let {
                    info.routerName = it.routerName
                    info.interfaceName = it.`interface`
                    info.macAddress = it.macAddr
                    info.fsanSerialNumber = it.fsn
                    info.id = ""
                    info.satPlacementRating = it.satPlacementRating?.toIntOrNull() ?: 0
                    info.type = it.type
                    info.status = it.status
                    info.isLedOn = it.led.ledIsOn
                    info.brightness = it.led.brightness
                }
            }
        } else {
            apigeeEquipmentDetailResult?.let {
                // Only "Online", in any case, counts as Good; a null status gives "Disconnected".
                val status = apigeeDeviceStatus?.status?.equals("Online", true) == true
                info.routerName = "${it.serialNumber}"
                info.status = if (status) "Good" else "Disconnected"
                // An empty access type gives "", "WiFi" in any case gives "WiFi", and any other
                // value gives "eth".
                info.interfaceName = if (!it.wanAccessType.equals("")) {
                    if (it.wanAccessType.equals("WiFi", true)) "WiFi" else "eth"
                } else ""
                info.fsanSerialNumber = "${it.serialNumber}"
                info.macAddress = "${it.macAddress}"
                info.id = "${it.recordId}"
                info.satPlacementRating = 0
                // Mode "RG" maps to "ROUTER"; other modes pass through unchanged.
                info.type = "${if (it.mode.equals("RG", true)) "ROUTER" else it.mode}"
            }
        }
        return info
    }
}

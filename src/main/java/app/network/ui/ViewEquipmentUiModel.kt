/*
 * Combines router map, router detail, satellite detail, device info, device status and places
 * results into EquipmentDetailModel values and display strings. Managed devices read the router
 * detail or satellite responses, and unmanaged ones read the device info and status responses, as
 * buildDeviceDetailUi chooses. The router lookups fall back to the first router in the map and
 * turn failures into empty defaults. Speed figures come from a JSON string cached in the
 * application's key-value store under SPEED_RESULTS, read synchronously for the router this model
 * was built with.
 */
package app.network.ui

import datetime.DateAndTimeFormat
import resources.Strings
import android.content.Context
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
import app.core.IApplication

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
     * Runs the whole detail build on every call and compares its status to GOOD ignoring case, so
     * the "Good" from the unmanaged path also counts.
     */
    fun isGoodStatus(): Boolean = buildDeviceDetailUi().status.equals("GOOD", true)
    /**
     * A null satelliteDetail or a null status compares unequal, so this returns false.
     */
    fun isPendingOrExpired(): Boolean =
        satelliteDetail?.status.equals("PENDING", true) ||
        satelliteDetail?.status.equals("EXPIRED", true)

    /**
     * An empty id yields the first router's id. Otherwise it yields the id of the router the
     * matching one is connectedTo, or else the first router's id. Example: routers [R1, S2
     * connectedTo R1] with id "s2" give "R1". An empty router list throws on routers[0] and
     * returns "".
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
     * Same lookup as getRouterIdOrDefault but without following connectedTo: a case-insensitive
     * match, or else the first router. An empty list gives a default Router().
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
     * Checks only the first router in the list, ignoring case. An empty list throws inside the try
     * and ends in false.
     */
    fun isRouterIdMatch(id: String?, routers: List<Router>): Boolean {
        try {
            return routers[0].routerId.equals(id, true)
        } catch (e: Exception) {}
        return false
    }

    /**
     * runBlocking holds the calling thread until the store read completes. Results are matched on
     * the routerId this model was built with, not on a parameter, and the last entry in that
     * router's list is taken. No match gives a default Bandwidth. Ping is truncated, so 23.7
     * becomes "23".
     */
    fun loadSpeedResults(context: Context): Bandwidth {
        val dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(context).build()

        // Reads the cached speed test results and picks the latest one for this router
        return runBlocking {
            val application = context.applicationContext as IApplication
            val dataStore = application.getKeyValueStore()
            val speedResults = dataStore.get("SPEED_RESULTS")
            if (speedResults.isEmpty() || speedResults == "{}") {
                Bandwidth()
            } else {
                // Tolerant decoding: unknown keys are skipped, loosely formatted JSON is accepted,
                // and null or unknown enum values for fields with defaults take those defaults.
                val json = Json {
                    ignoreUnknownKeys = true
                    isLenient = true
                    coerceInputValues = true
                }
                val jsonObject =
                    json.decodeFromString<SpeedTestResponse>(speedResults)
                val speedTestResult = jsonObject.routers.find {
                    it.routerId == routerId
                }?.speedResults?.lastOrNull()
                speedTestResult?.let {
                    val bandwidthData = Bandwidth(
                        hitCpuLimit = it.getHitCpuLimit(),
                        phyLinkRate = it.getPhyLinkRate(),
                        download = it.getDownload(),
                        upload = it.getUpload(),
                        ping = "${it.getPing().toInt()}",
                        lastTestRanOn =
                        dateAndTimeFormat.getDateFormat().format(it.getTimestamp()),
                        isShowBand = true
                    )
                    bandwidthData
                } ?: Bandwidth()
            }
        }
    }

    fun getPlaceLabels(context: Context): List<String> {
        val labels = mutableListOf<String>()
        // The all-places label always sits at index 0, so a place's label index is its places
        // index plus one. A null place name shows as empty.
        labels.add(context.getString(Strings.allPlaces))
        labels.addAll(placesList?.places?.map { it.name.orEmpty() } ?: listOf())
        return labels
    }

    fun getSpeedResultText(context: Context): String {
        // Only managed devices whose latest result has hitCpuLimit 1 show the physical link rate.
        // Every other case gives "".
        return if (isManagedDevice) {
            val bandwidth = loadSpeedResults(context)
            if (bandwidth.hitCpuLimit == 1) {
                "${bandwidth.phyLinkRate}"
            } else {
                ""
            }
        } else ""
    }

    fun getRouterId() = routerId

    fun getMacAddress() = routerMac

    fun buildRouterDetailUi(): EquipmentDetailModel {
        // The id is first resolved to the router it connects to, so for a satellite this shows its
        // parent. Routers [R1, S2 connectedTo R1] with routerId S2 describe R1. The placement
        // rating is parsed from equipmentDetailResult, and non-numeric text gives 0.
        val router = findRouter(getRouterIdOrDefault(routerId))
        return EquipmentDetailModel(
            routerName = router.routerName,
            `interface` = "",
            macAddr = router.macAddr,
            serialNumber = router.fsanSerialNumber,
            routerId = router.routerId,
            satPlacementRating = equipmentDetailResult?.satPlacementRating?.toIntOrNull() ?: 0,
            status = router.status,
            type = router.type,
        )
    }

    /**
     * Managed devices with a routerId read equipmentDetailResult, those without read
     * satelliteDetail, and others read the Apigee result (their LED from equipmentDetailResult).
     * A null source leaves routerName "".
     */
    fun buildDeviceDetailUi(): EquipmentDetailModel {
        var info = EquipmentDetailModel(routerName = "")
        if (isManagedDevice) {
            if (routerId.isNotEmpty()) {
                equipmentDetailResult?.let {
                    info = EquipmentDetailModel(
                        routerName = it.routerName,
                        `interface` = it.`interface`,
                        macAddr = it.macAddr,
                        serialNumber = it.fsn,
                        routerId = it.routerId,
                        satPlacementRating = it.satPlacementRating.toIntOrNull() ?: 0,
                        type = it.type,
                        status = it.status,
                        ledIsOn = it.led.isOn,
                        brightness = it.led.brigtness,
                    )
                }
            } else {
                satelliteDetail?.let {
                    info = EquipmentDetailModel(
                        routerName = it.routerName,
                        `interface` = it.`interface`,
                        macAddr = it.macAddr,
                        serialNumber = it.fsn,
                        routerId = "",
                        satPlacementRating = it.satPlacementRating.toIntOrNull() ?: 0,
                        type = it.type,
                        status = it.status,
                        ledIsOn = it.led.isOn,
                        brightness = it.led.brigtness,
                    )
                }
            }
        } else {
            apigeeEquipmentDetailResult?.let {
                // Only an Online status, in any case, maps to Good. Anything else, including a
                // null status, becomes Disconnected.
                val status = apigeeDeviceStatus?.status?.equals("Online", true) == true
                info = EquipmentDetailModel(
                    // The name the router map holds for this router (a rename lands there), else the serial.
                    routerName = findRouter(routerId).routerName.ifEmpty { "${it.serialNumber}" },
                    status = if (status) "Good" else "Disconnected",
                    `interface` = if (!it.wanAccessType.equals("")) {
                        // An empty wanAccessType gives "", WiFi in any case gives "WiFi", and any
                        // other value gives "eth".
                        if (it.wanAccessType.equals("WiFi", true)) "WiFi" else "eth"
                    } else "",
                    serialNumber = "${it.serialNumber}",
                    macAddr = "${it.macAddress}",
                    routerId = "${it.recordId}",
                    satPlacementRating = 0,
                    type = "${if (it.mode.equals("RG", true)) "ROUTER" else it.mode}",
                    // The device record carries no LED: its state and brightness are the router details'.
                    ledIsOn = equipmentDetailResult?.led?.isOn == true,
                    brightness = equipmentDetailResult?.led?.brigtness.orEmpty(),
                )
            }
        }
        return info
    }
}

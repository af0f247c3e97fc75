/*
 * Turns a network-map response and one device's details into display data: router lists in two
 * target shapes, labeled detail sections, summary pairs and SSID filter options. Response routers
 * flow through toRouter or toUiRouter, which swap nulls for empty strings or zeros. Filtering
 * works on converted RouterMap lists and builds a parent map over them, so a matching router keeps
 * its whole chain up to the first router. flattenRouterList is stored state and changes only when
 * updateFlattenRouterList runs, so it must be called again after the response changes.
 */
package app.network.ui

import android.content.Context
import model2.MldBandChannel as MldBand
import model2.NetworkMapModelResponse
import app.res.dimens.StringIds
import app.model3.DeviceEntity
import model.Category
import app.router.model.ConnectedToRouter
import app.router.model.RouterMap
import app.router.model.RouterMapDevice
import strings.R

/**
 * Holds the raw response and the selected device. The methods read these at call time, so callers
 * get results for whatever the properties hold at that moment.
 */
data class NetworkMapUiModel(
    private var networkMapModelResponse: NetworkMapModelResponse? = NetworkMapModelResponse(),
    var networkDeviceDetails: DeviceEntity? = DeviceEntity(),
    private val routers: List<RouterMap> = emptyList(),
    val filteredRouterId: String = "",
    var flattenRouterList: List<RouterMap> = emptyList()
) {
    /**
     * Joins every band with its unit, for example bands 5 and 6 give "5 GHz, 6 GHz". A non-MLD
     * device gets an empty label whatever its band list holds.
     */
    private fun mldBandsLabel(isMld: Boolean, bands: List<MldBand>): String {
        if (!isMld) {
            return ""
        }
        return bands.joinToString(", ") { "${it.band} GHz" }
    }

    /**
     * A null receiver gives null. A present one becomes the app.model2 type, with each missing
     * interface, id or MAC set to an empty string.
     */
    private fun model2.ConnectedToRouter?.toDeviceInfo(): app.model2.ConnectedToRouter? {
        return this?.let {
            app.model2.ConnectedToRouter(it.getInterface() ?: "", it.getRouterId() ?: "", it.getRouterMac() ?: "")
        }
    }

    /**
     * Does the same conversion as toDeviceInfo but targets the router-model ConnectedToRouter that
     * the RouterMap from toRouter expects.
     */
    private fun model2.ConnectedToRouter?.toDeviceInfoModel(): ConnectedToRouter? {
        return this?.let {
            ConnectedToRouter(
                it.getInterface() ?: "",
                it.getRouterId() ?: "",
                it.getRouterMac() ?: ""
            )
        }
    }

    /**
     * This lighter mapping feeds getUiRouters. Its devices carry only ids, names, addresses and
     * numeric types, with no SSID, band or signal.
     */
    private fun model2.RouterMap.toUiRouter(): app.model2.RouterMap {
        return app.model2.RouterMap(
            routerName = this.routerName ?: "",
            status = this.status ?: "",
            type = this.type ?: "",
            routerId = this.routerId ?: "",
            fsanSerialNumber = this.fsanSerialNumber,
            isp = this.isp,
            macAddr = this.macAddr,
            modelNumber = this.modelNumber,
            satPlacementRating = this.satPlacementRating,
            connectedTo = this.connectedTo.toDeviceInfo(),
            devices = this.devices?.map {
                // Missing numeric types become 0 and missing strings become "". connected2network
                // is set to an empty string here.
                app.model2.RouterMapDevice(
                    deviceId = it.deviceId ?: "",
                    ifType = it.ifType ?: "",
                    ipAddress = it.ipAddress ?: "",
                    name = it.name ?: "",
                    subType = it.subType ?: 0,
                    type = it.type ?: 0,
                    connected2network = ""
                )
            } ?: emptyList())
    }

    /**
     * This fuller mapping feeds flattenRouterList. The filters read each device's ssid and name
     * from here, so a device without an ssid can match only when no SSID is selected.
     */
    private fun model2.RouterMap.toRouter(): RouterMap {
        return RouterMap(
            routerName = this.routerName ?: "",
            status = this.status ?: "",
            type = this.type ?: "",
            routerId = this.routerId ?: "",
            fsanSerialNumber = this.fsanSerialNumber,
            isp = this.isp,
            macAddr = this.macAddr,
            modelNumber = this.modelNumber,
            satPlacementRating = this.satPlacementRating,
            connectedTo = this.connectedTo.toDeviceInfoModel(),
            devices = this.devices?.map {
                RouterMapDevice(
                    deviceId = it.deviceId ?: "",
                    ifType = it.ifType ?: "",
                    ipAddress = it.ipAddress ?: "",
                    name = it.name ?: "",
                    subType = it.subType ?: 0,
                    type = it.type ?: 0,
                    ssid = it.ssid,
                    band = it.band,
                    mloBand = mldBandsLabel(it.isMld, it.mldBandChannel ?: emptyList()),
                    ethPort = it.ethPort,
                    signalStrength = it.signalStrength ?: 0,
                    connected2network = ""
                )
            } ?: emptyList()
        )
    }

    // Adds the router and, following the parent links, every router above it.
    private fun collectReachable(
        visited: MutableSet<String>,
        result: MutableSet<String>,
        graph: Map<String, String?>,
        routerId: String
    ) {
        if (visited.add(routerId)) {
            result.add(routerId)
            // Walks up the parent chain. The shared visited set stops a second walk over ancestors
            // already added and ends the walk on a cycle.
            graph[routerId]?.let { collectReachable(visited, result, graph, it) }
        }
    }


    /**
     * Always returns three maps in a fixed order, and any of them may be empty. mutableMapOf keeps
     * insertion order, so rows appear in the order they are added. Keys are localized labels, so
     * two labels that resolve to the same text would overwrite each other.
     */
    fun buildDetailSections(context: Context, selectedType: String): List<Map<String, String>> {
        val section1 = mutableMapOf<String, String>()
        val section2 = mutableMapOf<String, String>()
        val section3 = mutableMapOf<String, String>()

        // === Section 1 ===
        networkDeviceDetails?.router?.macAddress?.takeIf { it.isNotEmpty() }?.let {
            // The connection row shows the caller's selectedType, and only when the device has a
            // non-empty router MAC address.
            section1[context.getString(R.string.connection)] = selectedType
        }
        networkDeviceDetails?.fingerprint?.model?.takeIf { it.isNotEmpty() }?.let {
            section1[context.getString(R.string.model)] = it ?: ""
        }
        networkDeviceDetails?.fingerprint?.vendor?.takeIf { it.isNotEmpty() }?.let {
            section1[context.getString(R.string.vendor)] = it ?: ""
        }

        // === Section 2 ===
        networkDeviceDetails?.router?.ipAddress?.takeIf { it.isNotEmpty() }?.let {
            section2[context.getString(R.string.router_ip_address)] = it
        }
        networkDeviceDetails?.ipAddress?.takeIf { it.isNotEmpty() }?.let {
            section2[context.getString(R.string.ip_address)] = it
        }
        networkDeviceDetails?.macAddr?.takeIf { it.isNotEmpty() }?.let {
            section2[context.getString(R.string.mac_address)] = it
        }

        // === Wi-Fi Details ===
        if (networkDeviceDetails?.isMld == true) {
            // A null missingPerfData counts as missing, so no Wi-Fi rows are added.
            if (networkDeviceDetails?.missingPerfData == false && networkDeviceDetails?.ifType == "wifi") {
                // When mldBandChannel is null, both lists stay null and neither the band row nor
                // the channel row is added.
                val bandList =
                    networkDeviceDetails?.mldBandChannel?.joinToString(", ") { "${it.band} GHz" }
                val channelList =
                    networkDeviceDetails?.mldBandChannel?.joinToString(", ") { "${it.band} GHz: ${it.channel}" }

                (bandList)?.let { section2[context.getString(R.string.band)] = it }
                (channelList)?.let { section2[context.getString(R.string.channel)] = it }

                // The mode gets a "802." prefix, for example "11ax" becomes "802.11ax".
                networkDeviceDetails?.mode?.takeIf { it.isNotEmpty() }?.let {
                    section2[context.getString(R.string.mode)] = "802.$it"
                }
            }
        } else {
            // A non-MLD device gets Wi-Fi rows only when perf data is known to be present and its
            // ifType is exactly "wifi".
            if (networkDeviceDetails?.missingPerfData == false) {
                if (networkDeviceDetails?.ifType == "wifi") {
                    // The band number is placed in the localized wifi_band_ghz format string.
                    section2[context.getString(R.string.band)] = String.format(
                        context.getString(R.string.wifi_band_ghz),
                        networkDeviceDetails?.band
                    )
                    networkDeviceDetails?.mode?.takeIf { it.isNotEmpty() }?.let {
                        section2[context.getString(R.string.mode)] = "802.$it"
                    }
                    // Here the channel row comes after mode, whereas the MLD branch adds it before
                    // mode.
                    section2[context.getString(R.string.channel)] = networkDeviceDetails?.channel.toString()
                }
            }
        }

        // === Section 3 (Signal Strength) ===
        if (networkDeviceDetails?.missingPerfData == false) {
            if (networkDeviceDetails?.ifType == "wifi") {
                // The value gets a dBm suffix, for example -55 becomes "-55 dBm". This row uses
                // the same perf-data and ifType conditions as the Wi-Fi rows, whether or not the
                // device is MLD.
                section3[context.getString(R.string.signal_strength)] =
                    "${networkDeviceDetails!!.signalStrength} dBm"
            }
        }

        return listOf(section1, section2, section3)
    }

    /**
     * Scans the whole list, so when several categories share the type, the last one wins. No match
     * gives "".
     */
    fun findCategoryName(context: Context, category: List<Category>, type: Int): String {
        var name = ""
        for (item in category) {
            if (item.type == type) {
                name = item.name
            }
        }

        // A name equal to the localized category_replaced string is swapped for
        // category_replacement.
        return if (name == context.getString(R.string.category_replaced)) context.getString(R.string.category_replacement) else name
    }

    /**
     * Keeps only routers that have both a name and an id, as (name, id) pairs in response order.
     */
    fun buildSummaryPairs(context: Context): List<Pair<String, String>> {
        val pairs = networkMapModelResponse?.routers
            ?.mapNotNull { router ->
                (router.routerName?.let { routerName ->
                    router.routerId?.let { routerId ->
                        Pair(
                            routerName,
                            routerId
                        )
                    }
                })
            }
            ?: emptyList()

        // The first pair's name is replaced by the total_devices label and its routerId is kept as
        // the value. For example (Main, r1), (Sat, r2) becomes (total label, r1), (Sat, r2).
        return if (pairs.isNotEmpty()) {
            listOf(Pair(context.getString(R.string.total_devices), pairs.first().second)) +
                    pairs.drop(1)
        } else {
            emptyList()
        }
    }

    /**
     * Replaces the whole list each time it is called. A null response or router list leaves it
     * empty.
     */
    fun updateFlattenRouterList() {
        flattenRouterList = networkMapModelResponse?.routers?.map { it.toRouter() } ?: emptyList()
    }

    /**
     * Each call builds new objects and caches nothing.
     */
    fun getUiRouters(): List<app.model2.RouterMap> {
        return networkMapModelResponse?.routers?.map { it.toUiRouter() } ?: emptyList()
    }

    /**
     * Decides which criteria to pass on to filterRoutersByQuery. The all_devices label counts as
     * no SSID selected.
     */
    fun filterRouters(
        context: Context,
        selectedSsid: String,
        routers: List<RouterMap>,
        query: String
    ): List<RouterMap> {
        if (routers.isEmpty()) return emptyList()

        val allDevices = context.getString(StringIds.all_devices)
        // A blank query combined with no SSID or the all-devices choice returns the input list
        // unchanged.
        if (query.isBlank() && (selectedSsid.isEmpty() || selectedSsid == allDevices)) {
            return routers
        }

        // A query that is only spaces is still passed through when an SSID is set. For example
        // query "tv" with the all-devices choice passes ("tv", ""), and a blank query with SSID
        // "Home" passes ("", "Home").
        return filterRoutersByQuery(
            routers,
            if (query.isNotBlank() || selectedSsid.isEmpty() || selectedSsid == context.getString(
                    StringIds.all_devices
                )
            ) query else "",
            if (query.isBlank() || selectedSsid.isNotEmpty() && selectedSsid != context.getString(
                    StringIds.all_devices
                )
            ) selectedSsid else ""
        )
    }

    fun collectFilterOptions(context: Context, routers: List<RouterMap>): List<String> {
        val allDevices = context.getString(StringIds.all_devices)

        // buildSet keeps first-seen order, so the all-devices label always comes first. Repeated
        // SSIDs, and any SSID equal to that label, appear only once.
        return buildSet {
            add(allDevices)
            addAll(
                routers
                    .flatMap { router ->
                        router.devices?.mapNotNull { it.ssid }?.filter { it.isNotBlank() }.orEmpty()
                    }
            )
        }.toList()
    }


    /**
     * The device name match ignores case, while the SSID must match exactly. Matching and the
     * final device filter use the same test.
     */
    fun filterRoutersByQuery(
        routers: List<RouterMap>,
        query: String,
        selectedSsid: String
    ): List<RouterMap> {
        if (routers.isEmpty()) return emptyList()
        // Parents are resolved only within this list, so results differ when it is called with an
        // already filtered list.
        if (query.isEmpty() && selectedSsid.isEmpty()) return routers

        // Each router points to the router it is connected to (the root router when unknown); the root points nowhere.
        val rootId = routers.first().routerId
        // associate keeps the last router for a duplicate routerId. A missing or empty connectedTo
        // id links the router to the first router.
        val parentMap = routers.associate { router ->
            router.routerId to if (router.routerId == rootId) null else router.connectedTo?.routerId
                ?.takeIf { it.isNotEmpty() } ?: rootId
        }

        // 1. Find matching routers (by device name and ssid)
        val matchingRouterIds = routers.mapNotNull { router ->
            val devices = router.devices ?: return@mapNotNull null
            // A router with null devices can never match, though it is still kept when it is an
            // ancestor of a match.
            if (devices.any { device ->
                    (query.isEmpty() || device.name.contains(
                        query,
                        ignoreCase = true
                    )) &&
                            (selectedSsid.isEmpty() || device.ssid.equals(selectedSsid))
                }) router.routerId else null
        }.toSet()

        // 2. Expand with all reachable routers
        val allowedRouterIds = mutableSetOf<String>()
        // Shared across all matches, so common ancestors are walked once. For example, with A
        // first, B under A and C under B, a match in C allows C, B and A.
        val visited = mutableSetOf<String>()
        // The copies keep input order. An ancestor kept only for its chain can end up with an
        // empty device list, and one with null devices stays null.
        matchingRouterIds.forEach { collectReachable(visited, allowedRouterIds, parentMap, it) }

        // 3. Filter routers and their devices
        return routers
            .filter { it.routerId in allowedRouterIds }
            .map { router ->
                router.copy(devices = router.devices?.filter { device ->
                    (query.isEmpty() || device.name.contains(
                        query,
                        ignoreCase = true
                    )) &&
                            (selectedSsid.isEmpty() || device.ssid.equals(selectedSsid))
                })
            }
    }
}

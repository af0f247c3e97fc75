/*
 * Turns one device's details and dashboard responses into the strings and lists a device details
 * screen shows. The constructor values are read-only inputs. Every builder reads them on demand
 * and returns new collections, so the builders can be called in any order. isNotSmartTown gates
 * both the profile row and the network priority row, and the two "ago" formatters share one
 * minutes, then hours, then date rule. The category helpers translate between the server category
 * name and its display name in both directions, and the graph helpers pull values and labels from
 * the same entry list.
 */
package app.things

import android.content.Context
import app.devices.DeviceModels
import app.model2.ProfileListWithAvatar
import app.model3.DeviceEntity
import app.model3.DeviceGraphEntriesResponseModel
import app.model3.DeviceGraphFilterResponseModel
import app.res.dimens.StringIds
import resources.StringRes
import com.bradavo.home.model.DashboardResponseModel
import java.text.DecimalFormat
import java.util.Calendar
import java.util.Date
import java.util.Locale
import model.Category
import model.DashboardAvailabilityModel
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import datetime.DateAndTimeFormat

/**
 * Most inputs default to empty models, so the builders can run before any data arrives. Only
 * dateAndTimeFormat has no default and may be null, which gives an empty date inside the "seen on"
 * strings.
 */
data class ThingsDetailsUiModel(
    val isBradavoDevice: Boolean = true,
    val thingsDeviceDetails: DeviceEntity? = DeviceEntity(),
    val deviceGraphFilter: DeviceGraphFilterResponseModel? = DeviceGraphFilterResponseModel(),
    val deviceGraphEntries: DeviceGraphEntriesResponseModel? = DeviceGraphEntriesResponseModel(),
    val dashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
    val routerMapResponse: DashboardRouterMapModel = DashboardRouterMapModel(),
    val routerModelsResponse: DashboardMenuListModel = DashboardMenuListModel(),
    val featuresResponse: DashboardAvailabilityModel = DashboardAvailabilityModel(),
    val dateAndTimeFormat: DateAndTimeFormat?
) {
    /**
     * Returns zero, one or two rows, with the profile row first and the place row second. The
     * profile row appears only outside the smarttown referrer and when the profile has a name. The
     * place row appears only when the place has a name. isChecked is true for the profile row and
     * false for the place row.
     */
    fun buildDetailRows(context: Context): List<ProfileListWithAvatar> {
        val items = mutableListOf<ProfileListWithAvatar>()
        val showProfile = isNotSmartTown()
        if (showProfile) {
            if (!thingsDeviceDetails?.profile?.name.isNullOrEmpty()) {
                val profile = thingsDeviceDetails?.profile
                val profileName = profile?.name ?: ""
                val avatartUrl = profile?.avatarUrl ?: ""
                val profileId = profile?.profileId ?: ""
                val profileStatus = profile?.isBlocked ?: false
                val isProfiledPause = profile?.isScheduledBlocked ?: false
                val hasInternetAccess = profile?.isOnline ?: false
                val lastSeenTimestamp = profile?.lastSeen ?: 0
                // A missing lastSeen falls back to 0, and formatLastSeen turns 0 into an empty
                // string.
                val lastSeen = formatLastSeen(lastSeenTimestamp, context)
                items.add(
                    ProfileListWithAvatar(
                        name = profileName,
                        isBlocked = profileStatus,
                        isChecked = true,
                        profileId = profileId,
                        avatarUrl = avatartUrl,
                        isScheduledBlocked = isProfiledPause,
                        isOnline = hasInternetAccess,
                        lastSeen = lastSeen
                    )
                )
            }
        }
        if (!thingsDeviceDetails?.place?.name.isNullOrEmpty()) {
            val placeName = thingsDeviceDetails?.place?.name ?: ""
            val placeAvatarUrl = thingsDeviceDetails?.place?.avatarUrl ?: ""
            val placeId = thingsDeviceDetails?.place?.id ?: ""
            val deviceCountLabel = thingsDeviceDetails?.place?.deviceCount ?: ""
            items.add(
                ProfileListWithAvatar(
                    name = placeName,
                    avatarUrl = placeAvatarUrl,
                    profileId = placeId,
                    deviceCount = deviceCountLabel,
                    isChecked = false
                )
            )
        }
        return items
    }

    /**
     * Returns exactly three maps in the order essentials, network, usage, and any of them may be
     * empty. Each key is a localized label, and LinkedHashMap keeps the rows in insertion order
     * for display. Each text field is added only when it is non-null and non-empty.
     */
    fun buildDetailGroups(
        context: Context,
        selectedType: String
    ): List<LinkedHashMap<String, String>> {
        val essentials = linkedMapOf<String, String>()
        val network = linkedMapOf<String, String>()
        val usage = linkedMapOf<String, String>()

        // The device type row shows the caller's selectedType, not the router type string. The
        // router type only decides whether the row appears.
        if ((thingsDeviceDetails?.router?.type?.length ?: 0) > 0 && thingsDeviceDetails?.router?.type != null) {
            essentials[context.getString(StringRes.deviceType)] = selectedType
        }
        if ((thingsDeviceDetails?.fingerprint?.model?.length ?: 0) > 0 && thingsDeviceDetails?.fingerprint?.model != null) {
            essentials[context.getString(StringRes.model)] = thingsDeviceDetails.fingerprint?.model
                ?: ""
        }
        if ((thingsDeviceDetails?.fingerprint?.vendor?.length ?: 0) > 0 && thingsDeviceDetails?.fingerprint?.vendor != null) {
            essentials[context.getString(StringRes.vendor)] =
                thingsDeviceDetails.fingerprint?.vendor ?: ""
        }

        if ((thingsDeviceDetails?.router?.address?.length ?: 0) > 0 && thingsDeviceDetails?.router?.address != null) {
            network[context.getString(StringRes.routerAddress)] =
                thingsDeviceDetails.router?.address ?: ""
        }
        if ((thingsDeviceDetails?.ipAddress?.length ?: 0) > 0 && thingsDeviceDetails?.ipAddress != null) {
            network[context.getString(StringRes.ipAddress)] =
                thingsDeviceDetails.ipAddress ?: ""
        }
        if ((thingsDeviceDetails?.macAddr?.length ?: 0) > 0 && thingsDeviceDetails?.macAddr != null) {
            network[context.getString(StringRes.macAddress)] =
                thingsDeviceDetails.macAddr ?: ""
        }

        // MLD devices list every band. For example, bands 2.4 and 5 on channels 6 and 36 give "2.4
        // GHz, 5 GHz" and "2.4 GHz: 6, 5 GHz: 36". If missingPerfData is null or true, neither
        // this branch nor the else-if runs.
        if (thingsDeviceDetails?.isMld == true && thingsDeviceDetails.missingPerfData == false) {
            if (thingsDeviceDetails.ifType == "wifi") {
                // If mldBandChannel is null, the band and channel rows are left out, but the wifi
                // mode row below can still be added.
                thingsDeviceDetails.mldBandChannel?.let { bands ->
                    val mldBand = bands.map { "${it.band} GHz" }.joinToString(", ")
                    val mldChannels = bands.map { "${it.band} GHz: ${it.channel}" }.joinToString(", ")
                    network[context.getString(StringRes.band)] = mldBand
                    network[context.getString(StringRes.channel)] = mldChannels
                }
                // A mode of "11ax" is shown as "802.11ax".
                if ((thingsDeviceDetails.mode?.length ?: 0) > 0) {
                    network[context.getString(StringRes.wifiMode)] =
                        "802.${thingsDeviceDetails.mode}"
                }
            }
        } else if (thingsDeviceDetails?.missingPerfData == false) {
            if (thingsDeviceDetails.ifType == "wifi") {
                network[context.getString(StringRes.band)] =
                    String.format(
                        context.getString(StringRes.bandFormat),
                        thingsDeviceDetails.band
                    )
                if ((thingsDeviceDetails.mode?.length ?: 0) > 0) {
                    network[context.getString(StringRes.wifiMode)] =
                        "802.${thingsDeviceDetails.mode}"
                }
                network[context.getString(StringRes.channel)] =
                    thingsDeviceDetails.channel.toString()
            }
        }

        // Signal strength is added only for wifi devices with performance data, so a value of -55
        // becomes "-55 dBm".
        if (thingsDeviceDetails?.missingPerfData == false) {
            if (thingsDeviceDetails.ifType == "wifi") {
                usage[context.getString(StringRes.signalStrength)] =
                    "${thingsDeviceDetails.signalStrength} dBm"
            }
        }

        return listOf(essentials, network, usage)
    }

    /**
     * Entries with a null download are dropped. This list therefore lines up index by index with
     * secondaryGraphValues and formatGraphLabels only when no entry has null fields.
     */
    fun primaryGraphValues(): List<Double> =
        deviceGraphEntries?.data?.mapNotNull { it.download?.toDouble() } ?: emptyList()

    fun secondaryGraphValues(): List<Double> =
        deviceGraphEntries?.data?.mapNotNull { it.upload?.toDouble() } ?: emptyList()

    /**
     * Scans the whole list without stopping, so with duplicate types the last match wins, and no
     * match returns "". The server category name is then swapped for its display name.
     */
    fun findCategoryLabel(context: Context, category: List<Category>, type: Int): String {
        var label = ""
        category.forEach { item ->
            if (item.type == type) {
                label = item.name
            }
        }
        if (label == context.getString(StringRes.categoryServerName)) {
            label = context.getString(StringRes.categoryDisplayName)
        }
        return label
    }

    /**
     * Works in reverse of findCategoryLabel: a display name is mapped back to the server name
     * before matching. The last matching name wins, and 0 means no match.
     */
    fun findCategoryId(
        context: Context,
        category: List<Category>,
        selectedType: String
    ): Int {
        var typeId = 0
        val displayLabel = if (selectedType == context.getString(StringRes.categoryDisplayName)) {
            context.getString(StringRes.categoryServerName)
        } else {
            selectedType
        }
        category.forEach { item ->
            if (item.name == displayLabel) {
                typeId = item.type
            }
        }
        return typeId
    }

    /**
     * Reports the time elapsed since the device's lastSeen, and a lastSeen of 0 or missing returns
     * "". Both units use integer division: 90 minutes gives minutes 90 and hours 1, which selects
     * hoursAgo with 1. At 30 hours it falls through to the formatted date.
     */
    fun formatUptime(context: Context): String {
        if ((thingsDeviceDetails?.lastSeen ?: 0) == 0L) return ""
        val currentTime = Date().time
        val uptimeDiffMillis = currentTime - (thingsDeviceDetails?.lastSeen ?: 0)
        val uptimeMinutes = uptimeDiffMillis / (60 * 1000)
        val uptimeHours = uptimeDiffMillis / (60 * 60 * 1000)
        return when {
            uptimeMinutes < 60 -> context.getString(StringIds.minutesAgo, uptimeMinutes)
            uptimeHours < 24 -> context.getString(StringIds.hoursAgo, uptimeHours)
            else -> context.getString(
                StringIds.seenOnDate,
                dateAndTimeFormat?.formatTimestamp((thingsDeviceDetails?.lastSeen ?: 0)) ?: ""
            )
        }
    }

    /**
     * Rows come out as status, then network priority when it is allowed, then address. The address
     * row is always present and is "" when the IP is missing.
     */
    fun buildSummaryMap(context: Context): LinkedHashMap<String, String> {
        val summary = linkedMapOf<String, String>()
        val deviceIpAddress = thingsDeviceDetails?.ipAddress ?: ""
        val deviceStatus = if (thingsDeviceDetails?.connected2network == true) {
            context.getString(StringRes.statusOn)
        } else {
            context.getString(StringRes.statusOff)
        }

        summary[context.getString(StringRes.status)] = deviceStatus
        // Priority is shown only when a known router model has the speed test menu visible
        var isBradavoTR141 = false
        // Compares every menu model against every router model number. The inner break only leaves
        // the router loop, so the flag check below ends the outer loop. Any exception during the
        // search leaves the priority row hidden.
        try {
            routerModelsResponse.menu.let { models ->
                for (menuItems in models) {
                    routerMapResponse.routers.let { routers ->
                        for (routerItem in routers) {
                            if (routerItem.modelNumber == menuItems.model && menuItems.visible.contains(
                                    "speedtest"
                                )
                            ) {
                                isBradavoTR141 = true
                                break
                            }
                        }
                    }
                    if (isBradavoTR141) break
                }
            }
        } catch (e: Exception) {
            isBradavoTR141 = false
        }

        // All six conditions must hold for the priority row to appear. They include the speed test
        // check from isFeatureSupported and bandwidth shaping being off.
        if (isBradavoTR141 && dashboardResponse?.ciepInstalled == true && isNotSmartTown() && featuresResponse.qosService && isFeatureSupported() && !featuresResponse.bwShapingOn) {
            try {
                val priority = thingsDeviceDetails?.networkPriority

                // "on" and "off" match in any letter case and map to the localized status strings.
                // Other values are capitalized, so "HIGH" becomes "High".
                val displayPriority = when (priority?.lowercase()) {
                    "on" -> context.getString(StringRes.statusOn)
                    "off" -> context.getString(StringRes.statusOff)
                    else -> {
                        val safePriority = thingsDeviceDetails?.networkPriority ?: ""
                        safePriority.substring(0, 1).uppercase(Locale.ROOT) +
                            safePriority.substring(1).lowercase(Locale.ROOT)
                    }
                }

                summary[context.getString(StringRes.networkPriority)] = displayPriority
            } catch (e: Exception) {
                // An empty or null priority makes substring throw, and this catch then shows the
                // row as off.
                summary[context.getString(StringRes.networkPriority)] = context.getString(StringRes.statusOff)
            }
        }
        summary[context.getString(StringRes.address)] = deviceIpAddress
        return summary
    }

    /**
     * For Zyxel devices, speed test support also needs one of the two listed speed test types. For
     * other devices the country flag alone decides.
     */
    private fun isFeatureSupported(): Boolean {
        return if (featuresResponse.isZyxelDevice) {
            (featuresResponse.speedTestType == DeviceModels.CALIXTR143 || featuresResponse.speedTestType == DeviceModels.CALIXSMART) && featuresResponse.speedtestByCountry
        } else {
            featuresResponse.speedtestByCountry
        }
    }
    /**
     * Keeps the list's order and size, replacing only the server category name with its display
     * name.
     */
    fun mapCategoryNames(context: Context, category: List<Category>): List<String> {
        return category.map { item ->
            if (item.name == context.getString(StringRes.categoryServerName)) {
                context.getString(StringRes.categoryDisplayName)
            } else {
                item.name
            }
        }
    }

    /**
     * range is passed through as the formatter's page argument. Entries without a time are
     * skipped, so there can be fewer labels than data entries.
     */
    fun formatGraphLabels(context: Context, range: Int): List<String> {
        val graphEntries = deviceGraphEntries?.data?.mapNotNull { it.time?.toLong() } ?: emptyList()
        val labels = mutableListOf<String>()
        for (i in graphEntries.indices) {
            labels.add(formatDate(graphEntries[i], context, range))
        }
        return labels
    }

    private fun formatDate(timestamp: Long, context: Context, defaultPage: Int): String {
        // A new formatter config is built for every label.
        val configBuilder = DateAndTimeFormat.DashboardConfigBuilder(context).build()
        val calendar = Calendar.getInstance()
        calendar.timeInMillis = timestamp
        val time = calendar.time
        return configBuilder.format(defaultPage, time)
    }

    /**
     * Uses decimal steps of 1000 and returns the number text paired with its unit label. For
     * 1,500,000 the megabyte branch gives "1.50", and 0.5 gives "0.50" in bytes. DecimalFormat
     * uses the default locale, so the decimal separator can differ.
     */
    fun formatDataSize(context: Context, value: Double): Pair<String, String> {
        val measurement: String
        val bb = if (value >= Math.pow(1000.0, 3.0)) {
            measurement = context.getString(StringIds.unitGigabytes)
            val result = value / Math.pow(1000.0, 3.0)
            DecimalFormat("#0.00").format(result)
        } else if (value >= Math.pow(1000.0, 2.0)) {
            measurement = context.getString(StringIds.unitMegabytes)
            val result = value / Math.pow(1000.0, 2.0)
            DecimalFormat("#0.00").format(result)
        } else if (value >= 1000) {
            measurement = context.getString(StringIds.unitKilobytes)
            val result = value / 1000
            DecimalFormat("#0.00").format(result)
        } else {
            measurement = context.getString(StringRes.unitBytes)
            DecimalFormat("#0.00").format(value)
        }
        return Pair(bb, measurement)
    }

    /**
     * Both a null referrer list and a non-empty one enter the first branch, and only the first
     * entry is compared, ignoring case, so "SmartTown" gives false. A null list, a null first
     * entry or an empty list gives true.
     */
    private fun isNotSmartTown(): Boolean {
        return if (dashboardResponse?.ciepReferrer?.isEmpty() != true) {
            !dashboardResponse?.ciepReferrer?.get(0).equals(
                "smarttown",
                ignoreCase = true
            )
        } else {
            true
        }
    }

    /**
     * Uses the same minutes, hours, then date rule as formatUptime, but for a timestamp passed in,
     * and 0 returns "".
     */
    private fun formatLastSeen(timeInMillis: Long, context: Context): String {
        if (timeInMillis == 0L) return ""
        val currentTime = Date().time
        val diffMillis = currentTime - timeInMillis
        val minutes = diffMillis / (60 * 1000)
        val hours = diffMillis / (60 * 60 * 1000)
        return when {
            minutes < 60 -> context.getString(StringIds.minutesAgo, minutes)
            hours < 24 -> context.getString(StringIds.hoursAgo, hours)
            else -> context.getString(
                StringIds.seenOnDate, dateAndTimeFormat?.formatTimestamp(timeInMillis).orEmpty()
            )
        }
    }
}

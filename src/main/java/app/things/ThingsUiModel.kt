/*
 * Turns the device lists held in this state into maps from section title to ordered
 * `ThingsListItemModel` rows, one method per way of grouping the things screen. `thingsList`
 * devices pass through one of two private mappers; only the mapper that takes a `Context` fills
 * `macAddr` and a relative `lastSeen` text. The grouping methods then key rows by group, label,
 * place, status or dashboard category and sort each section with chains of name, status-rank and
 * type comparators. Only `deviceCount` and `buildSingleSection` look at `isBradavoDevice` and can
 * read `apigeeDeviceClientsResponse` instead.
 */
package app.things

import android.content.Context
import resources.StringRes
import datetime.DateAndTimeFormat
import app.model3.DeviceEntity
import app.model3.DeviceListResponse
import app.res.dimens.StringIds
import app.router.model.ThingsListItemModel
import com.bradavo.home.model.DashboardResponseModel
import model.ApigeeDeviceClient
import model.DashboardListModel
import java.util.Date

/**
 * Immutable screen state. The nullable list fields default to empty values, and
 * `dateAndTimeFormat` is read only for timestamps older than a day.
 */
data class ThingsUiModel(
    val thingsList: DeviceListResponse? = DeviceListResponse(),
    val dashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
    val apigeeDeviceClientsResponse: List<ApigeeDeviceClient>? = emptyList(),
    val dashboardList: DashboardListModel? = DashboardListModel(),
    val isBradavoDevice: Boolean = true,
    val dateAndTimeFormat: DateAndTimeFormat?,
) {
    /**
     * Declared in the class body, so it plays no part in the generated equals, hashCode or copy.
     */
    private val defaultGroupName: String = ""

    /**
     * Counts whichever source the flag selects, so a null list or response counts as 0.
     */
    fun deviceCount(): Int {
        return if (isBradavoDevice) thingsList?.devices?.size ?: 0
        else apigeeDeviceClientsResponse?.size ?: 0
    }

    /**
     * Puts every row under one `defaultGroupName` key. An empty or null device list gives an empty
     * map rather than one empty section.
     */
    fun groupByDefaultGroup(context: Context): Map<String, List<ThingsListItemModel>> {
        // The index of a status string in this list is its sort rank: b1 ranks 0, D0 ranks 1 and
        // a1 ranks 2.
        val orderList = listOf(
            context.getString(StringRes.b1),
            context.getString(StringRes.D0),
            context.getString(StringRes.a1)
        )

        val devices = thingsList?.devices?.map { device ->
            device.toThingsListItem(context)
        } ?: emptyList()

        fun nameComparator() =
            compareBy<ThingsListItemModel> { it.name.lowercase() }

        // Compares lowercase name first, so status rank only breaks ties between rows whose names
        // match without regard to case.
        fun statusComparator(context: Context) =
            nameComparator().thenComparing { device ->
                val statusText =
                    if (!device.isPaused && device.isOnline) context.getString(StringRes.b1)
                    else if (!device.isPaused) context.getString(StringRes.a1)
                    else if (device.isOnline) context.getString(StringRes.D0)
                    else context.getString(StringRes.D0)
                // Paused rows resolve to D0 whether or not they are online, and so rank 1.
                orderList.indexOf(statusText)
            }

        // Mapping type 0 to Int.MAX_VALUE sends it after every other type. For example, types 3,
        // 0, 1 order as 1, 3, 0.
        fun typeComparator(context: Context) =
            statusComparator(context).thenComparing { device ->
                if (device.type == 0) Int.MAX_VALUE else device.type
            }

        // Every device is placed under the single default group.
        return devices.groupBy { defaultGroupName }.mapValues { group ->
            group.value.sortedWith(typeComparator(context))
        }
    }

    /**
     * Row order inside each group is by lowercase name only. Rows with an empty `profileBelongsTo`
     * join the `defaultGroupName` key.
     */
    fun groupByGroupName(): Map<String, List<ThingsListItemModel>> {
        val devices = thingsList?.devices?.map { device ->
            device.toSimpleThingsListItem()
        } ?: emptyList()

        // A sorted map treats keys that compare equal as one key. The `thenBy` on the raw string
        // keeps "Home" and "home" as two sections, ordering "Home" first.
        return devices.groupBy { it.profileBelongsTo.ifEmpty { defaultGroupName } }.toSortedMap(
            compareBy<String> { it.lowercase() }.thenBy { it }
        ).mapValues { group ->
            group.value.sortedBy { it.name.lowercase() }
        }
    }

    /**
     * Same row ordering as `groupByDefaultGroup`. The difference is that rows are keyed by
     * `profileBelongsTo`, with g1 standing in for rows that have none.
     */
    fun groupByLabelName(context: Context): Map<String, List<ThingsListItemModel>> {
        val orderList = listOf(
            context.getString(StringRes.b1),
            context.getString(StringRes.D0),
            context.getString(StringRes.a1)
        )

        val devices = thingsList?.devices?.map { device ->
            device.toThingsListItem(context)
        } ?: emptyList()

        fun nameComparator() =
            compareBy<ThingsListItemModel> { it.name.lowercase() }

        fun statusComparator(context: Context) =
            nameComparator().thenComparing { device ->
                val statusText =
                    if (!device.isPaused && device.isOnline) context.getString(StringRes.b1)
                    else if (!device.isPaused) context.getString(StringRes.a1)
                    else if (device.isOnline) context.getString(StringRes.D0)
                    else context.getString(StringRes.D0)
                orderList.indexOf(statusText)
            }

        fun typeComparator(context: Context) =
            statusComparator(context).thenComparing { device ->
                if (device.type == 0) Int.MAX_VALUE else device.type
            }

        // The fallback label sorts after all other labels.
        val orderingComparator = Comparator<String> { first, second ->
            if (first == context.getString(StringRes.g1)) 1
            else if (second == context.getString(StringRes.g1)) -1
            else first.lowercase().compareTo(second.lowercase()).takeIf { it != 0 } ?: first.compareTo(second)
        }

        return devices.groupBy {
            it.profileBelongsTo.ifEmpty { context.getString(StringRes.g1) }
        }.toSortedMap(orderingComparator).mapValues { group ->
            group.value.sortedWith(typeComparator(context))
        }
    }

    /**
     * Neither keys nor rows are sorted. Groups appear in the order their first row appears, and
     * rows keep source order.
     */
    fun groupByFieldName(): Map<String, List<ThingsListItemModel>> {
        val devices = thingsList?.devices?.map { device ->
            device.toSimpleThingsListItem()
        } ?: emptyList()

        return devices.groupBy { it.placeBelongsTo.ifEmpty { defaultGroupName } }
    }

    /**
     * Sections are ordered by status rank (b1, D0, a1), so at most three sections can result.
     * Within a section, rows sort by lowercase name and then type, with 0 last.
     */
    fun groupByStatusText(context: Context): Map<String, List<ThingsListItemModel>> {
        val orderList = listOf(
            context.getString(StringRes.b1),
            context.getString(StringRes.D0),
            context.getString(StringRes.a1)
        )

        val devices = thingsList?.devices?.map { device ->
            device.toThingsListItem(context)
        } ?: emptyList()

        // Uses the same status mapping as the comparators, so any paused row lands under D0.
        return devices.groupBy { device ->
            if (!device.isPaused && device.isOnline) context.getString(StringRes.b1)
            else if (!device.isPaused) context.getString(StringRes.a1)
            else if (device.isOnline) context.getString(StringRes.D0)
            else context.getString(StringRes.D0)
        }.toSortedMap(
            compareBy {
                orderList.indexOf(it)
            }
        ).mapValues { group ->
            group.value.sortedWith(
                compareBy<ThingsListItemModel> { it.name.lowercase() }.thenComparing { device ->
                    if (device.type == 0) Int.MAX_VALUE else device.type
                }
            )
        }
    }

    /**
     * Reads the `dashboardList` argument, which hides the property of the same name.
     */
    fun groupByDashboard(
        dashboardList: DashboardListModel,
        context: Context,
    ): Map<String, List<ThingsListItemModel>> {
        val orderList = listOf(
            context.getString(StringRes.b1),
            context.getString(StringRes.D0),
            context.getString(StringRes.a1)
        )

        // Uses the name of the first category whose type matches. Unmatched types all share one
        // blank-named key, and a name equal to "iot" in any case is shown as StringIds.d3.
        fun getPageTitle(type: Int, dashboardList: DashboardListModel): String {
            val name = dashboardList.categories.firstOrNull {
                it.type == type
            }?.name ?: ""
            return if (name.equals("iot", true)) {
                context.getString(StringIds.d3)
            } else name
        }

        // Sorting by type before grouping fixes section order. `groupBy` keeps first-seen key
        // order, so the section holding the lowest nonzero type comes first and type 0 comes last.
        val deviceList = thingsList?.devices?.sortedWith(
            compareBy { if (it.type == 0) Int.MAX_VALUE else it.type }
        )?.map { device ->
            device.toThingsListItem(context)
        } ?: emptyList()

        val devices = deviceList.groupBy {
            getPageTitle(it.type, dashboardList)
        }

        fun nameComparator() =
            compareBy<ThingsListItemModel> { it.name.lowercase() }

        fun statusComparator(context: Context) =
            nameComparator().thenComparing { device ->
                val statusText =
                    if (!device.isPaused && device.isOnline) context.getString(StringRes.b1)
                    else if (!device.isPaused) context.getString(StringRes.a1)
                    else if (device.isOnline) context.getString(StringRes.D0)
                    else context.getString(StringRes.D0)
                orderList.indexOf(statusText)
            }

        // The sort is stable, so rows tied on name and status keep the type order set above.
        return devices.mapValues { group ->
            group.value.sortedWith(statusComparator(context))
        }
    }

    fun buildSingleSection(context: Context): Map<String, List<ThingsListItemModel>> {
        // Everything goes into one section, titled W0.
        val defaultTabTitle = context.getString(StringRes.W0)
        // Only the isBradavoDevice source is read here. The other grouping methods always read
        // thingsList.
        val things = if (isBradavoDevice) {
            // This is the same mapping as `toThingsListItem`, except that `lastSeen` is not set.
            thingsList?.devices?.map { device ->
                ThingsListItemModel(
                    deviceId = device.deviceId.toString(),
                    profileBelongsTo = device.profileBelongsTo,
                    placeBelongsTo = device.placeBelongsTo,
                    name = device.name.toString(),
                    isOnline = device.online,
                    isPaused = !device.connected2network,
                    type = device.type,
                    macAddr = device.macAddr.orEmpty(),
                    ifType = device.ifType.orEmpty(),
                )
            }
        } else {
            // Non-Bradavo items carry an empty deviceId and empty groups and are never paused. A
            // missing index becomes type 0, which sorts last elsewhere.
            apigeeDeviceClientsResponse?.map { device ->
                ThingsListItemModel(
                    deviceId = "",
                    name = device.id.toString(),
                    type = device.index ?: 0,
                    isOnline = device.status.equals("online", true),
                    isPaused = false,
                    profileBelongsTo = "",
                    placeBelongsTo = "",
                )
            }
        }

        // A null source still gives one section, holding an empty list.
        return mapOf(defaultTabTitle to (things ?: emptyList()))
    }

    /**
     * Fills neither `macAddr` nor `lastSeen`, so those fields keep the model's defaults. Needs no
     * `Context`.
     */
    private fun DeviceEntity.toSimpleThingsListItem() =
        ThingsListItemModel(
            deviceId = deviceId.toString(),
            profileBelongsTo = profileBelongsTo,
            placeBelongsTo = placeBelongsTo,
            name = name.toString(),
            isOnline = online,
            isPaused = !connected2network,
            type = type,
            ifType = ifType.orEmpty(),
        )

    /**
     * A null `lastSeen` becomes 0, which `formatLastSeen` turns into an empty string.
     */
    private fun DeviceEntity.toThingsListItem(
        context: Context,
    ) = ThingsListItemModel(
        deviceId = deviceId.toString(),
        profileBelongsTo = profileBelongsTo,
        placeBelongsTo = placeBelongsTo,
        name = name.toString(),
        isOnline = online,
        isPaused = !connected2network,
        type = type,
        macAddr = macAddr.orEmpty(),
        ifType = ifType.orEmpty(),
        lastSeen = formatLastSeen(lastSeen ?: 0L, context)
    )

    /**
     * Truncating division picks the unit. For 90 minutes (5,400,000 ms), minutesAgo is 90 and
     * hoursAgo is 1, so U0 is shown with 1. A `lastSeen` later than now gives a negative count,
     * which takes the minutes branch.
     */
    private fun formatLastSeen(lastSeen: Long, context: Context): String {
        if (lastSeen == 0L) return ""

        val now = Date().time
        val differenceMillis: Long = now - lastSeen

        val minutesAgo = differenceMillis / 60000
        val hoursAgo = differenceMillis / 3600000

        return when {
            minutesAgo < 60 -> context.getString(StringIds.V0, minutesAgo)
            hoursAgo < 24 -> context.getString(StringIds.U0, hoursAgo)
            else -> context.getString(StringIds.W0, dateAndTimeFormat?.format(lastSeen).orEmpty())
        }
    }

    /**
     * Returns false only when the first referrer equals "smarttown" ignoring case. An empty list,
     * a null list or a null response all give true, because comparing a null with `equals` yields
     * false, which is then negated.
     */
    fun isSupported(): Boolean {
        return (dashboardResponse?.ciepReferrer?.isEmpty() ?: false) || !dashboardResponse?.ciepReferrer?.get(
            0
        ).equals("smarttown", true)
    }
}

/*
 * Turns router and device responses into ordered label/value rows for an equipment details screen.
 * The data class holds a router-map detail for a main device and one for a satellite, an Apigee
 * device info response with its status, a device-type flag and a router id. buildDetailItems and
 * buildSummaryItems read these, pick one source, and build a fresh list of RouterInfo whose labels
 * come from string resources through the passed Context. Private helpers turn raw numbers into
 * text: seconds and millisecond spans into durations, a UTC timestamp into local time, and byte
 * counts, rates and signal readings into values with units. All properties are read-only and the
 * build methods keep no state between calls, so they can be called in any order and as often as
 * needed.
 */
package app.network.ui

import android.content.Context
import app.model2.RouterInfo
import app.res.dimens.StringIds
import resources.Strings
import model.ApigeeDeviceStatus
import model2.ApigeeDeviceInfoResponse
import model2.RouterMapDetailResponseModel
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Every property has a default, so an instance built with no arguments takes the router-map path
 * (isBradavoDevice is true) with an empty routerId, and both build methods then read
 * satelliteDetail. The three response properties are nullable; passing null for the one the flags
 * select makes that build return no rows.
 */
data class ViewEquipmentAdditionalDetailsUiModel(
    val equipmentDetailResult: RouterMapDetailResponseModel? = RouterMapDetailResponseModel(),
    val satelliteDetail: RouterMapDetailResponseModel? = RouterMapDetailResponseModel(),
    val apigeeEquipmentDetailResult: ApigeeDeviceInfoResponse? = ApigeeDeviceInfoResponse(),
    val apigeeDeviceStatus: ApigeeDeviceStatus? = ApigeeDeviceStatus(),
    val isBradavoDevice: Boolean = true,
    val routerId: String = "",
    val routerMac: String = ""
) {
    /**
     * Rows come out in display order. isBradavoDevice picks between the router map detail and the
     * Apigee response. Within the router map case, a non-empty routerId selects
     * equipmentDetailResult and an empty one selects satelliteDetail. A null source gives an empty
     * list.
     */
    fun buildDetailItems(context: Context): List<RouterInfo> {
        val items = mutableListOf<RouterInfo>()
        // Stays null until a branch assigns it. Only the two router-map branches read it, and each
        // smart-casts it after its own null check.
        var targetDetail: RouterMapDetailResponseModel? = null

        if (isBradavoDevice) {
            // A non-empty routerId means the main device. Any other value, including the default
            // empty string, routes to satelliteDetail.
            if (routerId.isNotEmpty()) {
                targetDetail = equipmentDetailResult

                // Populate items from equipmentDetailResult (main device)
                if (targetDetail != null) {
                    // Device name is the first row only in the detail list; buildSummaryItems
                    // leaves this row out.
                    items.add(
                        RouterInfo(
                            context.getString(Strings.device_name),
                            targetDetail.routerName
                        )
                    )

                    // The WAN row appears when either list has entries. IPv4 addresses come first,
                    // then IPv6, one per line. Two IPv4 and one IPv6 address therefore make one
                    // row with three lines.
                    if (targetDetail.wanIpv4List.isNotEmpty() || targetDetail.wanIpv6List.isNotEmpty()) {
                        val wanIps = targetDetail.wanIpv4List + targetDetail.wanIpv6List
                        val wanIpDisplay = wanIps.joinToString(separator = "\n")
                        items.add(RouterInfo(context.getString(Strings.wan_ip), wanIpDisplay))
                    }

                    // LAN shows only IPv4 addresses, and the row is left out when that list is
                    // empty.
                    if (targetDetail.lanIpv4List.isNotEmpty()) {
                        val lanDisplay = targetDetail.lanIpv4List.joinToString(separator = "\n")
                        items.add(RouterInfo(context.getString(Strings.lan_ip), lanDisplay))
                    }

                    // Unlike the rows around it, the MAC row is added even when macAddr is empty.
                    items.add(RouterInfo(context.getString(Strings.mac_address), targetDetail.macAddr))

                    // Pairs keep their display order: FSN, serial number, firmware, model number.
                    // The filter below drops pairs whose value is empty without reordering the
                    // rest. With only sn and modelNumber set, just those two rows follow the MAC
                    // row.
                    val fields = listOf(
                        Strings.fsn to targetDetail.fsn,
                        Strings.serial_number to targetDetail.sn,
                        Strings.firmware_version to targetDetail.fwVersion,
                        Strings.model_number to targetDetail.modelNumber
                    )
                    for ((nameRes, value) in fields.filter { it.second.isNotEmpty() }) {
                        items.add(RouterInfo(context.getString(nameRes), value))
                    }
                    val wifiBackhaulHealth = targetDetail.wifiBackhaulHealth
                    // All twelve backhaul rows depend on rgMacAddr alone. When it is null or
                    // empty, none of them are shown, even if the counters hold values.
                    if (!wifiBackhaulHealth.rgMacAddr.isNullOrEmpty()) {
                        items.add(RouterInfo(context.getString(Strings.rg_mac_address), wifiBackhaulHealth.rgMacAddr.toString()))
                        items.add(RouterInfo(context.getString(Strings.channel), wifiBackhaulHealth.channel.toString()))
                        // Argument order matters here. The helper subtracts associatedTime from
                        // created, so swapping them yields a negative span and an empty uptime
                        // value.
                        items.add(RouterInfo(context.getString(Strings.uptime), formatDurationBetween(wifiBackhaulHealth.associatedTime, wifiBackhaulHealth.created, context)))
                        // Placement text combines rssi with a label picked from
                        // satPlacementRating; see formatCountWithUnit.
                        items.add(RouterInfo(context.getString(Strings.placement_rating), formatCountWithUnit(wifiBackhaulHealth.satPlacementRating, wifiBackhaulHealth.rssi, context)))
                        // Byte counters use decimal units (1,000 per step). The packet, retransmit
                        // and drop counters below are shown as raw numbers.
                        items.add(RouterInfo(context.getString(Strings.rx_bytes), formatBytes(wifiBackhaulHealth.rxBytes, context)))
                        items.add(RouterInfo(context.getString(Strings.tx_bytes), formatBytes(wifiBackhaulHealth.txBytes, context)))
                        items.add(RouterInfo(context.getString(Strings.rx_packets), wifiBackhaulHealth.rxPackets.toString()))
                        items.add(RouterInfo(context.getString(Strings.tx_packets), wifiBackhaulHealth.txPackets.toString()))
                        // PHY rates go through formatCompactNumber, which scales by thousands. For
                        // example, 866000 becomes 866.00 with the kilo unit.
                        items.add(RouterInfo(context.getString(Strings.rx_phy_rate), formatCompactNumber(wifiBackhaulHealth.rxPhyRate, context)))
                        items.add(RouterInfo(context.getString(Strings.tx_phy_rate), formatCompactNumber(wifiBackhaulHealth.txPhyRate, context)))
                        items.add(RouterInfo(context.getString(Strings.retx_packets), wifiBackhaulHealth.reTxPackets.toString()))
                        items.add(RouterInfo(context.getString(Strings.tx_drops), wifiBackhaulHealth.txDrops.toString()))
                    }
                }
            } else {
                // Logic for satellite device
                targetDetail = satelliteDetail

                // The satellite branch builds the same rows, in the same order, as the main-device
                // branch, only from satelliteDetail. A change to one must be mirrored in the other
                // and in buildSummaryItems.
                if (targetDetail != null) {
                    items.add(RouterInfo(context.getString(Strings.device_name), targetDetail.routerName))

                    if (targetDetail.wanIpv4List.isNotEmpty() || targetDetail.wanIpv6List.isNotEmpty()) {
                        val wanIps = targetDetail.wanIpv4List + targetDetail.wanIpv6List
                        val wanIpDisplay = wanIps.joinToString(separator = "\n")
                        items.add(RouterInfo(context.getString(Strings.wan_ip), wanIpDisplay))
                    }

                    if (targetDetail.lanIpv4List.isNotEmpty()) {
                        val lanDisplay = targetDetail.lanIpv4List.joinToString(separator = "\n")
                        items.add(RouterInfo(context.getString(Strings.lan_ip), lanDisplay))
                    }

                    items.add(RouterInfo(context.getString(Strings.mac_address), targetDetail.macAddr))

                    val fields = listOf(
                        Strings.fsn to targetDetail.fsn,
                        Strings.serial_number to targetDetail.sn,
                        Strings.firmware_version to targetDetail.fwVersion,
                        Strings.model_number to targetDetail.modelNumber
                    )
                    for ((nameRes, value) in fields.filter { it.second.isNotEmpty() }) {
                        items.add(RouterInfo(context.getString(nameRes), value))
                    }

                    val wifiBackhaulHealth = targetDetail.wifiBackhaulHealth
                    if (!wifiBackhaulHealth.rgMacAddr.isNullOrEmpty()) {
                        items.add(RouterInfo(context.getString(Strings.rg_mac_address), wifiBackhaulHealth.rgMacAddr.toString()))
                        items.add(RouterInfo(context.getString(Strings.channel), wifiBackhaulHealth.channel.toString()))
                        items.add(RouterInfo(context.getString(Strings.uptime), formatDurationBetween(wifiBackhaulHealth.associatedTime, wifiBackhaulHealth.created, context)))
                        items.add(RouterInfo(context.getString(Strings.placement_rating), formatCountWithUnit(wifiBackhaulHealth.satPlacementRating, wifiBackhaulHealth.rssi, context)))
                        items.add(RouterInfo(context.getString(Strings.rx_bytes), formatBytes(wifiBackhaulHealth.rxBytes, context)))
                        items.add(RouterInfo(context.getString(Strings.tx_bytes), formatBytes(wifiBackhaulHealth.txBytes, context)))
                        items.add(RouterInfo(context.getString(Strings.rx_packets), wifiBackhaulHealth.rxPackets.toString()))
                        items.add(RouterInfo(context.getString(Strings.tx_packets), wifiBackhaulHealth.txPackets.toString()))
                        items.add(RouterInfo(context.getString(Strings.rx_phy_rate), formatCompactNumber(wifiBackhaulHealth.rxPhyRate, context)))
                        items.add(RouterInfo(context.getString(Strings.tx_phy_rate), formatCompactNumber(wifiBackhaulHealth.txPhyRate, context)))
                        items.add(RouterInfo(context.getString(Strings.retx_packets), wifiBackhaulHealth.reTxPackets.toString()))
                        items.add(RouterInfo(context.getString(Strings.tx_drops), wifiBackhaulHealth.txDrops.toString()))
                    }
                }
            }
        } else {
            // This path adds a fixed set of 16 rows. Text fields fall back to "-" when empty
            // instead of being skipped, so the list length does not depend on the data.
            if (apigeeEquipmentDetailResult != null) {
                val result = apigeeEquipmentDetailResult

                // Uptime falls back to "-" when there is no status object, or when the value can't
                // be read as a whole number of seconds.
                val formattedUptime = if (apigeeDeviceStatus != null) {
                    // Kotlin's toString on a null receiver gives "null". A missing
                    // connectivityStatus or upTime therefore passes the empty-string check below,
                    // fails toLongOrNull in formatDuration, and ends up as "-".
                    val uptime = apigeeDeviceStatus.connectivityStatus?.upTime.toString()
                    if (uptime != "") {
                        formatDuration(uptime)
                    } else "-"
                } else "-"

                // ifEmpty swaps in "-" only for an empty string. The device name row reads
                // serialNumber, the same property the FSN row uses further down, so both rows
                // always show the same text.
                items.add(RouterInfo(context.getString(Strings.device_name), result.serialNumber.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.uptime), formattedUptime))
                // formatTimestamp returns "-" for empty text, but any other value must match its
                // input pattern.
                items.add(RouterInfo(context.getString(Strings.last_inform_time), formatTimestamp(result.lastInformTime.toString())))
                // Firmware version comes from softwareVersion in this response, not from the
                // fwVersion field the router-map models use.
                items.add(RouterInfo(context.getString(Strings.firmware_version), result.softwareVersion.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.manufacturer), result.manufacturer.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.model_name), result.modelName.toString().ifEmpty { "-" }))
                // The FSN label takes serialNumber, while the serial number label below is filled
                // from hardwareSerialNumber.
                items.add(RouterInfo(context.getString(Strings.fsn), result.serialNumber.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.serial_number), result.hardwareSerialNumber.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.registration_id), result.registrationId.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.ip_address), result.ipAddress.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.subnet_mask), result.subnetMask.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.default_gateway), result.defaultGateway.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.mac_address), result.macAddress.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.udp_connection_request_address), result.udpConnectionRequestAddr.toString().ifEmpty { "-" }))
                // Any non-empty value gets a literal " seconds" suffix rather than a string
                // resource. An interval of 300 shows as "300 seconds".
                if (result.periodicInformInterval.toString() == "")
                    items.add(RouterInfo(context.getString(Strings.periodic_inform_interval), "-"))
                else
                    items.add(RouterInfo(context.getString(Strings.periodic_inform_interval), "${result.periodicInformInterval} seconds"))
                items.add(RouterInfo(context.getString(Strings.wan_access_type), result.wanAccessType.toString().ifEmpty { "-" }))
            }
        }

        // Callers get the list typed as read-only List, and each call creates a new list.
        return items

    }

    /**
     * Turns a count of seconds into compact parts such as "1d 1h 1m 1s". Text that isn't a whole
     * number, including "null", yields "-".
     */
    private fun formatDuration(uptime: String): String {
        val totalSeconds = uptime.toLongOrNull() ?: return "-"

        // Each unit is taken from the remainder of the larger one. With 90061 seconds, that is 1
        // day; the 3661 seconds left make 1 hour; the 61 left make 1 minute; and 1 second remains,
        // giving "1d 1h 1m 1s".
        val days = totalSeconds / 86400
        val hours = (totalSeconds % 86400) / 3600
        val minutes = (totalSeconds % 3600) / 60
        val seconds = totalSeconds % 60

        val parts = mutableListOf<String>()
        // Zero parts are skipped, so 3600 gives just "1h" and 3660 gives "1h 1m".
        if (days > 0)
            parts.add("${days}d")
        if (hours > 0)
            parts.add("${hours}h")
        if (minutes > 0)
            parts.add("${minutes}m")
        // The isEmpty check makes an input of 0 give "0s" instead of an empty string.
        if (seconds > 0 || parts.isEmpty())
            parts.add("${seconds}s")

        // Parts are joined with single spaces, and there is no trailing space.
        return parts.joinToString(" ")
    }

    /**
     * Converts a UTC timestamp with milliseconds into local time, shown as month/day/year and a
     * 12-hour clock with an AM/PM marker. Empty text gives "-". Any other text must start with the
     * input pattern, because a ParseException from parse is not caught here and propagates out of
     * the calling build method.
     */
    private fun formatTimestamp(timestamp: String): String {
        if (timestamp == "") return "-"

        // Fresh formatter instances are made on each call, so no SimpleDateFormat state is shared
        // between calls. parse(String) reads from the start and does not need to consume the whole
        // string, so extra characters after the milliseconds are ignored.
        val inputFormat = SimpleDateFormat(
            "yyyy-MM-dd'T'HH:mm:ss.SSS", Locale.getDefault()
        )
        // The input is read as UTC and the output formatter uses the device's default zone, so the
        // displayed time is shifted by the local offset.
        inputFormat.timeZone = java.util.TimeZone.getTimeZone("UTC")

        val outputFormat = SimpleDateFormat(
            "MM/dd/yyyy,h:mm:ss a", Locale.getDefault()
        )
        outputFormat.timeZone = java.util.TimeZone.getDefault()

        val date = inputFormat.parse(timestamp)!!
        return outputFormat.format(date)
    }

    /**
     * Builds the shorter list for the same device choice as buildDetailItems. It uses the same
     * source selection, rows and order, except that neither path adds a device-name row. With the
     * flag false, the list starts with uptime and has 15 rows.
     */
    fun buildSummaryItems(context: Context): List<RouterInfo> {
        val items = mutableListOf<RouterInfo>()
        var targetDetail: RouterMapDetailResponseModel? = null

        if (isBradavoDevice) {
            if (routerId.isNotEmpty()) {
                // Logic for main device
                targetDetail = equipmentDetailResult

                if (targetDetail != null) {
                    // Without a device-name row, WAN IP leads here when either address list has
                    // entries. Otherwise LAN IP or the MAC row comes first.
                    if (targetDetail.wanIpv4List.isNotEmpty() || targetDetail.wanIpv6List.isNotEmpty()) {
                        val wanIps = targetDetail.wanIpv4List + targetDetail.wanIpv6List
                        val wanIpDisplay = wanIps.joinToString(separator = "\n")
                        items.add(RouterInfo(context.getString(Strings.wan_ip), wanIpDisplay))
                    }

                    if (targetDetail.lanIpv4List.isNotEmpty()) {
                        val lanDisplay = targetDetail.lanIpv4List.joinToString(separator = "\n")
                        items.add(RouterInfo(context.getString(Strings.lan_ip), lanDisplay))
                    }

                    items.add(RouterInfo(context.getString(Strings.mac_address), targetDetail.macAddr))

                    val fields = listOf(
                        Strings.fsn to targetDetail.fsn,
                        Strings.serial_number to targetDetail.sn,
                        Strings.firmware_version to targetDetail.fwVersion,
                        Strings.model_number to targetDetail.modelNumber
                    )
                    for ((nameRes, value) in fields.filter { it.second.isNotEmpty() }) {
                        items.add(RouterInfo(context.getString(nameRes), value))
                    }
                    val wifiBackhaulHealth = targetDetail.wifiBackhaulHealth
                    // Same gate as in buildDetailItems: rgMacAddr decides between all twelve
                    // backhaul rows and none.
                    if (!wifiBackhaulHealth.rgMacAddr.isNullOrEmpty()) {
                        items.add(RouterInfo(context.getString(Strings.rg_mac_address), wifiBackhaulHealth.rgMacAddr.toString()))
                        items.add(RouterInfo(context.getString(Strings.channel), wifiBackhaulHealth.channel.toString()))
                        items.add(RouterInfo(context.getString(Strings.uptime), formatDurationBetween(wifiBackhaulHealth.associatedTime, wifiBackhaulHealth.created, context)))
                        items.add(RouterInfo(context.getString(Strings.placement_rating), formatCountWithUnit(wifiBackhaulHealth.satPlacementRating, wifiBackhaulHealth.rssi, context)))
                        items.add(RouterInfo(context.getString(Strings.rx_bytes), formatBytes(wifiBackhaulHealth.rxBytes, context)))
                        items.add(RouterInfo(context.getString(Strings.tx_bytes), formatBytes(wifiBackhaulHealth.txBytes, context)))
                        items.add(RouterInfo(context.getString(Strings.rx_packets), wifiBackhaulHealth.rxPackets.toString()))
                        items.add(RouterInfo(context.getString(Strings.tx_packets), wifiBackhaulHealth.txPackets.toString()))
                        items.add(RouterInfo(context.getString(Strings.rx_phy_rate), formatCompactNumber(wifiBackhaulHealth.rxPhyRate, context)))
                        items.add(RouterInfo(context.getString(Strings.tx_phy_rate), formatCompactNumber(wifiBackhaulHealth.txPhyRate, context)))
                        items.add(RouterInfo(context.getString(Strings.retx_packets), wifiBackhaulHealth.reTxPackets.toString()))
                        items.add(RouterInfo(context.getString(Strings.tx_drops), wifiBackhaulHealth.txDrops.toString()))

                    }
                }
            } else {
                // The satellite rows match the main-device rows above. Keep both copies, and the
                // two in buildDetailItems, in step.
                targetDetail = satelliteDetail

                if (targetDetail != null) {
                    if (targetDetail.wanIpv4List.isNotEmpty() || targetDetail.wanIpv6List.isNotEmpty()) {
                        val wanIps = targetDetail.wanIpv4List + targetDetail.wanIpv6List
                        val wanIpDisplay = wanIps.joinToString(separator = "\n")
                        items.add(RouterInfo(context.getString(Strings.wan_ip), wanIpDisplay))
                    }
                    if (targetDetail.lanIpv4List.isNotEmpty()) {
                        val lanDisplay = targetDetail.lanIpv4List.joinToString(separator = "\n")
                        items.add(RouterInfo(context.getString(Strings.lan_ip), lanDisplay))
                    }

                    items.add(RouterInfo(context.getString(Strings.mac_address), targetDetail.macAddr))

                    val fields = listOf(
                        Strings.fsn to targetDetail.fsn,
                        Strings.serial_number to targetDetail.sn,
                        Strings.firmware_version to targetDetail.fwVersion,
                        Strings.model_number to targetDetail.modelNumber
                    )
                    for ((nameRes, value) in fields.filter { it.second.isNotEmpty() }) {
                        items.add(RouterInfo(context.getString(nameRes), value))
                    }
                    val wifiBackhaulHealth = targetDetail.wifiBackhaulHealth
                    if (!wifiBackhaulHealth.rgMacAddr.isNullOrEmpty()) {
                        items.add(RouterInfo(context.getString(Strings.rg_mac_address), wifiBackhaulHealth.rgMacAddr.toString()))
                        items.add(RouterInfo(context.getString(Strings.channel), wifiBackhaulHealth.channel.toString()))
                        items.add(RouterInfo(context.getString(Strings.uptime), formatDurationBetween(wifiBackhaulHealth.associatedTime, wifiBackhaulHealth.created, context)))
                        items.add(RouterInfo(context.getString(Strings.placement_rating), formatCountWithUnit(wifiBackhaulHealth.satPlacementRating, wifiBackhaulHealth.rssi, context)))
                        items.add(RouterInfo(context.getString(Strings.rx_bytes), formatBytes(wifiBackhaulHealth.rxBytes, context)))
                        items.add(RouterInfo(context.getString(Strings.tx_bytes), formatBytes(wifiBackhaulHealth.txBytes, context)))
                        items.add(RouterInfo(context.getString(Strings.rx_packets), wifiBackhaulHealth.rxPackets.toString()))
                        items.add(RouterInfo(context.getString(Strings.tx_packets), wifiBackhaulHealth.txPackets.toString()))
                        items.add(RouterInfo(context.getString(Strings.rx_phy_rate), formatCompactNumber(wifiBackhaulHealth.rxPhyRate, context)))
                        items.add(RouterInfo(context.getString(Strings.tx_phy_rate), formatCompactNumber(wifiBackhaulHealth.txPhyRate, context)))
                        items.add(RouterInfo(context.getString(Strings.retx_packets), wifiBackhaulHealth.reTxPackets.toString()))
                        items.add(RouterInfo(context.getString(Strings.tx_drops), wifiBackhaulHealth.txDrops.toString()))

                    }
                }
            }
        } else {
            // Same fixed rows as the detail list minus the device name. Each text value has a "-"
            // fallback, while the timestamp row depends on formatTimestamp's input rules.
            if (apigeeEquipmentDetailResult != null) {
                val result = apigeeEquipmentDetailResult
                val formattedUptime = if (apigeeDeviceStatus != null) {
                    val uptime = apigeeDeviceStatus.connectivityStatus?.upTime.toString()
                    if (uptime != "") {
                        formatDuration(uptime)
                    } else "-"
                } else "-"
                items.add(RouterInfo(context.getString(Strings.uptime), formattedUptime))
                items.add(RouterInfo(context.getString(Strings.last_inform_time), formatTimestamp(result.lastInformTime.toString())))
                items.add(RouterInfo(context.getString(Strings.firmware_version), result.softwareVersion.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.manufacturer), result.manufacturer.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.model_name), result.modelName.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.fsn), result.serialNumber.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.serial_number), result.hardwareSerialNumber.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.registration_id), result.registrationId.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.ip_address), result.ipAddress.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.subnet_mask), result.subnetMask.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.default_gateway), result.defaultGateway.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.mac_address), result.macAddress.toString().ifEmpty { "-" }))
                items.add(RouterInfo(context.getString(Strings.udp_connection_request_address), result.udpConnectionRequestAddr.toString().ifEmpty { "-" }))
                // Same literal " seconds" suffix as in the detail list.
                if (result.periodicInformInterval.toString() == "")
                    items.add(RouterInfo(context.getString(Strings.periodic_inform_interval), "-"))
                else
                    items.add(RouterInfo(context.getString(Strings.periodic_inform_interval), "${result.periodicInformInterval} seconds"))
                items.add(RouterInfo(context.getString(Strings.wan_access_type), result.wanAccessType.toString().ifEmpty { "-" }))
            }
        }

        return items
    }

    // Value followed by the signal unit and the label for the placement rating
    private fun formatCountWithUnit(satPlacementRating: Int, rssi: Long, context: Context): String {
        // Only 0, 10, 11, 12 and 13 have their own label. Any other rating, including negatives,
        // shares placement_rating_other.
        val unitRes = when (satPlacementRating) {
            0 -> Strings.placement_rating_0
            10 -> Strings.placement_rating_10
            11 -> Strings.placement_rating_11
            12 -> Strings.placement_rating_12
            13 -> Strings.placement_rating_13
            else -> Strings.placement_rating_other
        }

        val unit = context.getString(unitRes)
        val pulse = context.getString(Strings.rssi_unit)
        // The reading comes first, then the signal unit, then the rating label, joined by single
        // spaces. Rating 12 with rssi -58 gives "-58", the unit text and the placement_rating_12
        // label.
        return "$rssi $pulse $unit"
    }


    /**
     * Scales a rate by decimal thousands and always prints two decimals in the default locale, so
     * the decimal separator can be a comma in some locales.
     */
    private fun formatCompactNumber(value: Long, context: Context): String {
        // Checks run from the largest threshold down. 1,500,000 takes the mega branch as 1.50;
        // 2,500 becomes 2.50 with kilo; 999 stays 999.00 with the base unit. Negative values
        // always fall into the base branch.
        val (formattedValue, unitRes) = when {
            value >= 1_000_000 -> String.format(Locale.getDefault(), "%.2f", value.toDouble() / 1_000_000) to Strings.rate_unit_mega
            value >= 1_000 -> String.format(Locale.getDefault(), "%.2f", value.toDouble() / 1_000) to Strings.rate_unit_kilo
            else -> String.format(Locale.getDefault(), "%.2f", value.toDouble()) to Strings.rate_unit_base
        }

        return "$formattedValue ${context.getString(unitRes)}"
    }
    /**
     * Turns the span between two millisecond times into day, hour and minute words with singular
     * or plural labels; seconds are dropped.
     */
    private fun formatDurationBetween(associatedTime: Long, created: Long, context: Context): String {
        // A span below 60,000 ms leaves every part at zero or below, and the method returns an
        // empty string. This includes a negative span, when associatedTime is later than created.
        val durationMillis = created - associatedTime
        // Integer division truncates at each step. 90,060,000 ms gives 90,060 s, 1,501 min, 25 h
        // and 1 day, so the output reads 1 day, 1 hour, 1 minute with their labels.
        val totalSeconds = durationMillis / 1000
        val totalMinutes = totalSeconds / 60
        val totalHours = totalMinutes / 60
        val totalDays = totalHours / 24

        val sb = StringBuilder()

        // The singular label is used only for exactly 1; larger counts use the plural resource.
        // The same rule holds for hours and minutes below.
        if (totalDays > 0) {
            val dayText = if (totalDays > 1)
                context.getString(Strings.days)
            else
                context.getString(Strings.day)
            sb.append("$totalDays $dayText ")
        }

        // Hours and minutes are remainders within the larger unit, so 25 total hours show as 1 day
        // and 1 hour.
        val hours = totalHours % 24
        if (hours > 0) {
            val hourText = if (hours > 1)
                context.getString(Strings.hours)
            else
                context.getString(Strings.hour)
            // Day and hour parts end with a space so the next part can follow. When no minutes
            // follow, that trailing space stays in the result: 3,600,000 ms gives "1", the hour
            // label and a space.
            sb.append("$hours $hourText ")
        }

        val minutes = totalMinutes % 60
        if (minutes > 0) {
            val minText = if (minutes > 1)
                context.getString(Strings.minutes)
            else
                context.getString(Strings.minute)
            // The minute part, appended last, has no trailing space.
            sb.append("$minutes $minText")
        }

        return sb.toString()
    }

    /**
     * Scales a byte count by powers of 1,000, not 1,024, with two decimals in the default locale.
     * For example, 1,048,576 shows as 1.05 with the megabyte label.
     */
    private fun formatBytes(bytes: Long, context: Context): String {
        // Thresholds are checked from gigabytes down, so exactly 1,000 bytes is 1.00 kilobytes and
        // 999 stays 999.00 bytes.
        val (value, unitRes) = when {
            // The three larger units read their labels from StringIds, while the plain byte label
            // comes from Strings. All four are resolved through the same context.getString call.
            bytes >= 1_000_000_000L -> String.format(Locale.getDefault(), "%.2f", bytes.toDouble() / 1_000_000_000) to StringIds.gigabytes
            bytes >= 1_000_000L -> String.format(Locale.getDefault(), "%.2f", bytes.toDouble() / 1_000_000) to StringIds.megabytes
            bytes >= 1_000L -> String.format(Locale.getDefault(), "%.2f", bytes.toDouble() / 1_000) to StringIds.kilobytes
            else -> String.format(Locale.getDefault(), "%.2f", bytes.toDouble()) to Strings.bytes
        }

        return "$value ${context.getString(unitRes)}"
    }
    companion object


}

/*
 * Builds the text for a device's detail screen from the stored device entity. The category helpers
 * translate between numeric category types and display names, showing the "unknown" category as
 * "custom" in both directions so a picked name maps back to the same type. getDetailsMap walks the
 * entity's fields in a fixed order and adds a localized label and value only for fields that are
 * present. Speeds are built from two parts: the number comes from SpeedFormatter and the unit
 * label comes from formatSpeed.
 */
package app.things

import android.content.Context
import app.model3.DeviceEntity
import util.SpeedFormatter
import model.Category
import model.DashboardRouterMapModel
import resources.StringRes
import java.math.RoundingMode
import java.text.DecimalFormat

data class AdditionalDetailsUiModel(
    val isBradavoDevice: Boolean = true,
    val thingsDeviceDetails: DeviceEntity? = DeviceEntity(),
    val routerMapResponse: DashboardRouterMapModel = DashboardRouterMapModel()
){

    /**
     * Returns only the unit label and never the scaled number, using decimal steps of 1000. For
     * example, "2500000" is at least 1000² but below 1000³, so the mega label is returned. The
     * string must parse as a double.
     */
    fun formatSpeed(context: Context, speedStr: String): String {
        val speed: Double = speedStr.toDouble()
        return if (speed >= Math.pow(1000.0, 3.0)) {
            context.getString(StringRes.speed_unit_giga)
        } else if (speed >= Math.pow(1000.0, 2.0)) {
            context.getString(StringRes.speed_unit_mega)
        } else if (speed >= 1000) {
            context.getString(StringRes.speed_unit_kilo)
        } else {
            context.getString(StringRes.speed_unit_base)
        }
    }

    /**
     * The loop does not stop at a match, so the last category with this type wins. If nothing
     * matches, the result is an empty string.
     */
    fun getCategoryName(context: Context, category: List<Category>, type: Int): String {
        var str = ""
        for (data in category) {
            if (data.type == type) {
                str = data.name
            }
        }
        // The "unknown" category is shown as "custom"
        if (str == context.getString(StringRes.unknown)) {
            return context.getString(StringRes.custom)
        }
        return str
    }

    /**
     * This reverses getCategoryName: "custom" is first turned back into "unknown" before the
     * lookup. If no name matches, the result is type 0, and the last match wins.
     */
    fun getCategoryId(context: Context, category: List<Category>, selectedType: String): Int {
        var selectedType = selectedType
        if (selectedType == context.getString(StringRes.custom)) {
            selectedType = context.getString(StringRes.unknown)
        }
        var id = 0
        for (data in category) {
            if (data.name == selectedType) {
                id = data.type
            }
        }
        return id
    }

    /**
     * The output keeps the input order, so an index in this list matches the same index in the
     * category list.
     */
    fun getCategoryNames(context: Context, category: List<Category>): List<String> {
        val cat = arrayListOf<String>()
        for (data in category) {
            if (data.name == context.getString(StringRes.unknown)) {
                cat.add(context.getString(StringRes.custom))
            } else cat.add(data.name)
        }

        return cat

    }

    fun getDetailsMap(context: Context): LinkedHashMap<String, String> {
        /**
         * Details map is a LinkedHashMap because it maintains insertion order
         */
        val map = LinkedHashMap<String, String>()
        val details = thingsDeviceDetails

        // Each block below adds an entry only when its source field is non-empty, so absent data
        // leaves no blank rows.
        if (details?.router?.name?.isNotEmpty() == true) {
            map[context.getString(StringRes.router_label)] = details.router?.name ?: ""
        }

        if (details?.dataUsage?.download?.isNotEmpty() == true) {
            map[context.getString(StringRes.download_label)] = SpeedFormatter.getInstance()
                .formatSpeed(details.dataUsage?.download ?: "0") + " " + formatSpeed(
                context,
                details.dataUsage?.download ?: "0"
            )
        }

        if (details?.dataUsage?.upload?.isNotEmpty() == true) {
            map[context.getString(StringRes.upload_label)] = SpeedFormatter.getInstance()
                .formatSpeed(details.dataUsage?.upload ?: "0") + " " + formatSpeed(
                context,
                details.dataUsage?.upload ?: "0"
            )
        }

        if (details?.mode?.isNotEmpty() == true) {
            // The mode is shown with a prefix, so "11ac" is displayed as "802.11ac".
            map[context.getString(StringRes.wifi_mode_label)] = "802.${details.mode}"
        }

        // Performance rows appear only for wifi devices that have performance data. A score of
        // zero or less shows signal strength instead of a percentage.
        if (details != null && !details.missingPerfData && details.ifType == "wifi") {
            var key = ""
            var value = ""
            if(details.effScore?.toDouble()!! <= 0) {
                key = context.getString(StringRes.signal_strength_label)
                value = "${details.signalStrength} dBm"
            } else {
                key = context.getString(StringRes.eff_score_label)
                // The score is a fraction shown as a whole percent rounded half up: 0.455 becomes
                // "46" (high), 0.3 becomes "30" (medium) and 0.004 becomes "0".
                val df = DecimalFormat("#")
                df.roundingMode = RoundingMode.HALF_UP
                if (df.format(details.effScore?.times(100)) == "0") {
                    value = "0% ${context.getString(StringRes.score_low)}"
                } else {
                    // A score above 1 is written back into the entity as 1.0, so the display never
                    // shows more than 100%.
                    if (details?.effScore!! > 1) details.effScore = 1.0
                    try {
                        if (Integer.parseInt(df.format(details.effScore?.times(100))) >= 45) {
                            value = df.format(details.effScore?.times(100)) + "% " + context.getString(StringRes.score_high)
                        } else if (Integer.parseInt(df.format(details.effScore?.times(100))) >= 20) {
                            value = df.format(details.effScore?.times(100)) + "% " + context.getString(StringRes.score_medium)
                        } else value = df.format(details.effScore?.times(100)) + "% " + context.getString(StringRes.score_low)
                    } catch (e: Exception) {
                        e.printStackTrace()
                    }

                }
            }
            // If parsing failed above, the score label is still added with an empty value.
            map[key] = value

            map[context.getString(StringRes.band_label)] =
                String.format(context.getString(StringRes.band_format), details.band)

            map[context.getString(StringRes.channel_label)] = "${details.channel}"
        }

        if (details?.ipAddress?.isNotEmpty() == true) {
            map[context.getString(StringRes.ip_address_label)] = "${details.ipAddress}"
        }

        if (details?.macAddr?.isNotEmpty() == true) {
            map[context.getString(StringRes.mac_address_label)] = "${details.macAddr}"
        }

        if(details?.fingerprint?.vendor?.isNotEmpty() == true) {
            map[context.getString(StringRes.vendor_label)] = "${details.fingerprint?.vendor ?: ""}"
        }

        if(details?.fingerprint?.model?.isNotEmpty() == true) {
            map[context.getString(StringRes.model_label)] = "${details.fingerprint?.model ?: ""}"
        }

        return map
    }
}

/*
 * Turns the dashboard, feature, encryption and secondary-network responses held by the model into
 * dropdown and menu options for adding a network. The builders read those nullable responses
 * directly, so a missing response mostly falls through to permissive defaults instead of failing.
 * buildBandItems asks isExtraFeatureSupported whether a fourth band appears, and buildMenuItems
 * and isFeatureEnabled share isNotSmartTown for the referrer check. isFeatureEnabled treats a null
 * bwShapingOn as off but needs every other flag to be explicitly true.
 */
package app.network.ui

import ui.addnetwork.DropDownOption
import android.content.Context
import com.bradavo.home.model.DashboardResponseModel
import datetime.DateAndTimeFormat
import app.model2.LabelItem
import app.model2.SecurityTypeList
import model.DashboardAvailabilityModel
import model2.RouterEncryptionTypeResponse
import model2.SecondaryNetworkResponse
import model2.SecondaryNetworkTypeResponse
import resources.Strings
import java.util.Locale

data class AddNetworkUiModel(
    private var dateAndTimeFormat: DateAndTimeFormat?,
    private var dashboardResponse: DashboardResponseModel? = null,
    private var featuresResponse: DashboardAvailabilityModel? = null,
    private var encryptionResponse: RouterEncryptionTypeResponse? = null,
    private var secondaryTypeResponse: SecondaryNetworkTypeResponse? = null,
    private var secondaryListTypeResponse: SecondaryNetworkResponse? = null
) {
    // ── Private helpers ────────────────────────────────────────────────────────
    private fun resolveLabel(context: Context, value: Int, description: String?): String =
        when (value) {
            // Only these five codes have fixed localized labels; any other code shows the server
            // description, or an empty string when that is null.
            0    -> context.getString(Strings.LABEL_OPEN)
            1    -> context.getString(Strings.LABEL_WPA2_PERSONAL)
            2    -> context.getString(Strings.LABEL_WPA2_ENTERPRISE)
            5    -> context.getString(Strings.LABEL_WPA3_PERSONAL)
            6    -> context.getString(Strings.LABEL_WPA3_ENTERPRISE)
            else -> description.orEmpty()
        }

    /**
     * True when the referrer list is null or empty, or its first entry is not "smarttown" in any
     * letter case; later entries are ignored.
     */
    private fun isNotSmartTown(): Boolean {
        val referrers = dashboardResponse?.ciepReferrer
        return referrers.isNullOrEmpty() || !referrers[0].equals("smarttown", ignoreCase = true)
    }

    // ── Public builders ────────────────────────────────────────────────────────
    fun buildBandItems(context: Context): List<DropDownOption> {
        // With null availability each comparison is null != 0, which is true, so every band stays
        // selectable; only an explicit 0 disables one.
        val availability = secondaryListTypeResponse?.availability
        return buildList {
            add(DropDownOption(context.getString(Strings.LABEL_BAND_AUTO),
                isSelectable = availability?.maxUnifiedAvailable != 0))
            add(DropDownOption("2.4G",
                isSelectable = availability?.maxBand24Available != 0))
            add(DropDownOption("5G",
                isSelectable = availability?.maxBand5Available != 0))
            // The 6G entry exists only when the features response reports wifi6.
            if (isExtraFeatureSupported())
                add(DropDownOption("6G",
                    isSelectable = availability?.maxBand6Available != 0))
        }
    }

    fun buildTypeOptions(context: Context, maxBitsPerSecond: Int): List<SecurityTypeList> {
        // Without an encryption response there is nothing to offer, so the result is empty.
        val types = encryptionResponse?.types ?: return emptyList()
        // A maxBitsPerSecond of 6 keeps only code 6, 2 drops code 0, and any other value keeps the
        // full list; for example, codes [0, 1, 5] with 2 give [1, 5].
        val filtered = if (maxBitsPerSecond == 6)
            types.filter { it.value == 6 }
        else if (maxBitsPerSecond == 2)
            types.filter { it.value != 0 }
        else
            types
        // Labels are capitalised with Locale.ROOT so the first letter does not depend on the
        // device locale.
        return filtered.map {
            SecurityTypeList(
                resolveLabel(context, it.value, it.description).replaceFirstChar { first -> first.uppercase(Locale.ROOT) },
                it.value
            )
        }
    }

    /**
     * Entries use ids 1 to 3; without split SSID only the connected-device entry is built, with
     * true as its third argument.
     */
    fun buildMenuItems(context: Context): List<LabelItem> = buildList {
        val response = featuresResponse
        if (response?.splitSsid == true) {
            val availability = secondaryListTypeResponse?.availability
            // A null availability takes the else branch, so every entry gets true.
            if (availability != null && availability.maxUnifiedAvailable == 0) {
                // Unified, 5G and 2.4G counts are all 0 here, so connected-device and blacklist
                // entries get false.
                if (availability.maxBand5Available == 0 && availability.maxBand24Available == 0) {
                    add(LabelItem(context.getString(Strings.LABEL_CONNECTED_DEVICE), 1, false))
                    // The blacklist entry needs ciep installed, speedtestByCountry and a
                    // non-smarttown referrer; each branch repeats this same test.
                    if (dashboardResponse?.ciepInstalled == true
                        && response.speedtestByCountry && isNotSmartTown()
                    ) add(LabelItem(context.getString(Strings.LABEL_BLACKLIST), 2, false))

                    // The guest flag is true only with wifi6 and a 6G count other than 0.
                    if (response.wifi6 &&
                        secondaryListTypeResponse?.availability?.maxBand6Available != 0
                    ) add(LabelItem(context.getString(Strings.LABEL_GUEST_NETWORK), 3, true))
                    else add(LabelItem(context.getString(Strings.LABEL_GUEST_NETWORK), 3, false))

                } else {
                    add(LabelItem(context.getString(Strings.LABEL_CONNECTED_DEVICE), 1, false))
                    if (dashboardResponse?.ciepInstalled == true
                        && response.speedtestByCountry && isNotSmartTown()
                    ) add(LabelItem(context.getString(Strings.LABEL_BLACKLIST), 2, false))
                    add(LabelItem(context.getString(Strings.LABEL_GUEST_NETWORK), 3, true))
                }
            } else {
                add(LabelItem(context.getString(Strings.LABEL_CONNECTED_DEVICE), 1, true))
                if (dashboardResponse?.ciepInstalled == true
                    && response.speedtestByCountry && isNotSmartTown()
                ) add(LabelItem(context.getString(Strings.LABEL_BLACKLIST), 2, true))
                add(LabelItem(context.getString(Strings.LABEL_GUEST_NETWORK), 3, true))
            }
        } else {
            add(LabelItem(context.getString(Strings.LABEL_CONNECTED_DEVICE), 1, true))
        }
    }

    // ── Feature flags ──────────────────────────────────────────────────────────
    fun isFeatureEnabled(): Boolean =
        dashboardResponse?.ciepInstalled == true
                && featuresResponse?.bwShapingOn != true
                && featuresResponse?.speedtestByCountry == true
                && secondaryListTypeResponse?.availability?.smartQosAllowed == true
                && isNotSmartTown()

    /**
     * Split SSID must be explicitly true; null counts as unavailable.
     */
    fun isFeatureSetAvailable(): Boolean = featuresResponse?.splitSsid == true

    /**
     * Also decides whether buildBandItems adds the 6G option.
     */
    fun isExtraFeatureSupported(): Boolean = featuresResponse?.wifi6 == true
}

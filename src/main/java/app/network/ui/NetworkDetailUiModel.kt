/*
 * Builds the network detail screen's display values from several nullable server responses.
 * isBradavoDevice picks the source: Bradavo devices use the router's primary-SSID response, and
 * other devices use the network list entry matching ssidName. For Bradavo devices, the security
 * label takes the numeric encryptType, finds the entry with that code in
 * routerEncryptionTypeResponse, and turns it into a localized string. The derived values are
 * getters, so they are recomputed on each read.
 */
package app.network.ui

import android.content.Context
import app.beacon.BeaconLookup
import resources.Strings
import model2.ApigeeNetworkPasswordResponse
import model2.DeviceFeatureResponse
import model2.NetworkListResponse
import model2.PrimaryOperatorSsid
import model2.RouterEncryptionTypeResponse
import model2.RouterSsidPrimaryResponse

data class NetworkDetailUiModel(
    val routerSsidPrimaryResponseModel: RouterSsidPrimaryResponse? = RouterSsidPrimaryResponse(),
    val routerEncryptionTypeResponse: RouterEncryptionTypeResponse? = RouterEncryptionTypeResponse(),
    val deviceFeatureResponse: DeviceFeatureResponse? = DeviceFeatureResponse(),
    val apigeeNetworksResult: NetworkListResponse? = NetworkListResponse(),
    val apigeeNetworkPasswordResponse: ApigeeNetworkPasswordResponse? = ApigeeNetworkPasswordResponse(),
    val isBradavoDevice: Boolean = true,
    val ssid: String = "",
    val ssidName: String = "",
) {
    /**
     * This is an exact, case-sensitive match. If names repeat, the first entry wins. A null
     * response, a null list or no match gives null.
     */
    private fun findSelectedNetwork(): PrimaryOperatorSsid? {
        return apigeeNetworksResult?.ssidList?.firstOrNull { it.ssidName == ssidName }
    }

    // Yields the text "null" when no network matches.
    private fun findNetworkName(): String {
        return apigeeNetworksResult?.ssidList?.firstOrNull {
            it.ssidName.equals(ssidName, ignoreCase = true)
        }?.beaconType.toString()
    }

    /**
     * Bradavo devices read the primary entry's ssid field, and other devices read the matched
     * entry's ssid. A missing value at any step gives an empty string.
     */
    val password: String
        get() = if (isBradavoDevice) routerSsidPrimaryResponseModel?.primary?.ssid.orEmpty()
        else findSelectedNetwork()?.ssid.orEmpty()

    val networkId: String
        get() = findSelectedNetwork()?.id.orEmpty()

    fun getSecurityDisplayName(context: Context, type: Int, ssidName: String): String {
        return if (!isBradavoDevice) {
            // Non-Bradavo labels rewrite "PSK", e.g. "WPA2-PSK" becomes "WPA2-Personal"; a null or
            // empty lookup result gives an empty string.
            BeaconLookup.findSsidByBeaconType(
                findNetworkName(),
                deviceFeatureResponse?.beaconTypes
            )?.takeIf { it.isNotEmpty() }?.replace("PSK", "Personal").orEmpty()
        } else {
            // A null encryptType becomes "", which fails to parse in resolveSecurityLabel, so the
            // label is empty.
            routerSsidPrimaryResponseModel?.primary?.encryptType.orEmpty().let {
                resolveSecurityLabel(it, context)
            }
        }
    }

    private fun resolveSecurityLabel(
        encryptType: String,
        context: Context
    ): String {
        if (!isBradavoDevice) return findNetworkName()

        // For example, "2" parses to 2, and if types holds an entry with value 2, the label
        // becomes the securityWpa2 string. Text like "abc", a null types list or no entry with
        // that value returns "".
        val matchedType = encryptType.toIntOrNull()
            ?.let { securityTypeCode ->
                routerEncryptionTypeResponse?.types
                    ?.firstOrNull { it.value == securityTypeCode }
            }
            ?: return ""

        // The label switch gets the matched entry's own value, with its description kept as the
        // fallback.
        return getEncryptionLabel(
            context = context,
            type = matchedType.value,
            fallback = matchedType.description
        )
    }

    private fun getEncryptionLabel(context: Context, type: Int, fallback: String?): String {
        // Codes other than 0, 1, 2, 5 and 6 show the server description, or empty when that is null.
        return when (type) {
            0 -> context.getString(Strings.securityNone)

            1 -> context.getString(Strings.securityWpa)

            2 -> context.getString(Strings.securityWpa2)

            5 -> context.getString(Strings.securityWpa3)

            6 -> context.getString(Strings.securityWpa2Wpa3)

            else -> fallback.orEmpty()
        }
    }

    val passwordText: String
        get() = if (isBradavoDevice) {
            // Bradavo devices read the password from the primary SSID response. Other devices read
            // it from the separate password response, where an empty or missing passphrase gives
            // "".
            routerSsidPrimaryResponseModel?.primary?.password.orEmpty()
        } else {
            apigeeNetworkPasswordResponse?.prConfig?.keyPassphrase
                ?.takeIf { it.isNotEmpty() }.orEmpty()
        }
}

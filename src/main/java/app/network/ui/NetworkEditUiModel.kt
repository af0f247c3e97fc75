/*
 * Holds the state of the network edit screen and derives its values. It reads the router's
 * primary-SSID response for Bradavo devices and the matching network list entry for other devices.
 * getEncryptionOptions builds the selectable security types. For Bradavo devices, each numeric
 * code from routerEncryptionTypeResponse gets a localized label. For other devices, beacon types
 * come from BeaconLookup and are labelled through getSecurityDisplayName. The option value's
 * format differs by branch, so code that reads a chosen option must know which kind of value it
 * holds.
 */
package app.network.ui

import android.content.Context
import app.beacon.BeaconLookup
import app.model2.SecurityType
import resources.Strings
import model2.ApigeeNetworkPasswordResponse
import model2.DeviceFeatureResponse
import model2.NetworkListResponse
import model2.PrimaryOperatorSsid
import model2.Property
import model2.RouterEncryptionTypeResponse
import model2.RouterSsidPrimaryResponse
import model2.RouterSsidPrimaryUpdateResponse

data class NetworkEditUiModel(
    val routerSsidPrimaryResponseModel: RouterSsidPrimaryResponse? = RouterSsidPrimaryResponse(),
    val routerEncryptionTypeResponse: RouterEncryptionTypeResponse? = RouterEncryptionTypeResponse(),
    val routerSsidPrimaryUpdateResponse: RouterSsidPrimaryUpdateResponse? = RouterSsidPrimaryUpdateResponse(),
    val apigeeNetworksResult: NetworkListResponse? = NetworkListResponse(),
    val deviceFeatureResponse: DeviceFeatureResponse? = DeviceFeatureResponse(),
    val apigeeNetworkPasswordResponse: ApigeeNetworkPasswordResponse? = ApigeeNetworkPasswordResponse(),
    val apigeeDeviceSsidPoolUpdate: NetworkListResponse? = NetworkListResponse(),
    val isBradavoDevice: Boolean = true,
    val ssid: String = "",
    val ssidName: String = "",
) {

    /**
     * This is an exact, case-sensitive match on ssidName. The first entry wins, and a missing
     * response, list or match gives null.
     */
    private fun findSelectedNetwork(): PrimaryOperatorSsid? {
        return apigeeNetworksResult?.ssidList?.firstOrNull { it.ssidName == ssidName }
    }

    val password: String get() {
        if (isBradavoDevice) {
            return routerSsidPrimaryResponseModel?.primary?.password.orEmpty()
        } else {
            return apigeeNetworkPasswordResponse?.prConfig?.keyPassphrase
                ?.takeIf { it.isNotEmpty() }.orEmpty()
        }
    }

    // Yields the text "null" when no network matches.
    val networkId: String get() {
        return findSelectedNetwork()?.id.toString()
    }

    fun getSecurityDisplayName(type: String, list: List<Property>?): String {
        // A null or empty lookup result falls back to the raw type text, so an unmatched type is
        // never shown blank.
        return BeaconLookup.findSsidByBeaconType(type, list)?.takeIf { it.isNotEmpty() }?.replace("PSK", "Personal") ?: type
    }

    /**
     * Unlike findSelectedNetwork, this matches ignoring case. The two can therefore pick different
     * entries when names differ only in case.
     */
    fun findNetworkName(): String {
        return apigeeNetworksResult?.ssidList?.firstOrNull {
            it.ssidName.equals(ssidName,ignoreCase = true)
        }?.beaconType.toString()
    }

    val networkName: String get() {
            if (isBradavoDevice) {
                // toString turns a missing encryptType into the text "null" rather than an empty
                // string.
                return routerSsidPrimaryResponseModel?.primary?.encryptType.toString()
            } else {
                return findNetworkName().ifEmpty { "" }
            }
        }

    /**
     * Each option pairs a display label with a value: the numeric code as text for Bradavo devices,
     * the beacon type string otherwise. Missing Bradavo types give an empty list.
     */
    fun getEncryptionOptions(context: Context): List<SecurityType> {
        return if (isBradavoDevice) {
            routerEncryptionTypeResponse?.types?.map {
                // The option value is the code as text, so 2 becomes "2".
                SecurityType(getEncryptionLabel(context, it.value, it.description), it.value.toString())
            } ?: emptyList()
        } else {
            val beaconTypes =
                BeaconLookup.getBeaconTypes(ssidName, deviceFeatureResponse?.beaconTypes)
            beaconTypes.map {
                SecurityType(
                    getSecurityDisplayName(it, deviceFeatureResponse?.beaconTypes),
                    it)
            }
        }
    }

    /**
     * Bradavo devices read the primary entry's ssid field, and other devices read the ssid of the
     * exactly matched entry. Any missing value gives an empty string.
     */
    fun getPasswordByType(type: Int): String {
        if (isBradavoDevice) {
            return routerSsidPrimaryResponseModel?.primary?.ssid.orEmpty()
        } else {
            return findSelectedNetwork()?.ssid.orEmpty()
        }
    }

    /**
     * Codes 0, 1, 2, 5 and 6 map to localized strings. Any other code, such as 3, shows the server
     * description, or "" when that is null.
     */
    private fun getEncryptionLabel(context: Context, type: Int, fallback: String?): String {
        return when (type) {
            0 -> context.getString(Strings.securityNone)

            1 -> context.getString(Strings.securityWpa)

            2 -> context.getString(Strings.securityWpa2)

            5 -> context.getString(Strings.securityWpa3)

            6 -> context.getString(Strings.securityWpa2Wpa3)

            else -> fallback.orEmpty()
        }
    }
}

/*
 * Derives Wi-Fi security choices for a router from its primary SSID settings, its reported
 * encryption types and its feature flags. getSelectedEncryptType returns the code of the current
 * type, and getEncryptionOptions turns the reported types into labelled options.
 */
package app.uimodel

import android.content.Context
import model.DashboardAvailabilityModel
import model2.RouterEncryptionTypeResponse
import model2.RouterSsidPrimaryResponse
import app.resources.ResourceIds2
import app.model2.SecurityType

data class SetupPrimaryWifiUiModel(
    private val routerSsidPrimaryResponseModel: RouterSsidPrimaryResponse? = RouterSsidPrimaryResponse(),
    private val routerEncryptionTypeResponse: RouterEncryptionTypeResponse? = RouterEncryptionTypeResponse(),
    private val featuresResponse: DashboardAvailabilityModel? = DashboardAvailabilityModel(),
) {

    /**
     * The comparison is between strings, so a reported value 4 matches only an encryptType of "4".
     * With no match, or no types list, a wifi6 value of true gives "5", and false or null gives
     * "1".
     */
    val getSelectedEncryptType: String
        get() {
            val encryptType = routerSsidPrimaryResponseModel?.primary?.encryptType ?: ""
            val matchingType =
                routerEncryptionTypeResponse?.types?.find { it.value.toString() == encryptType }
            // Unknown current type: fall back to a default that depends on the router's features
            return matchingType?.value?.toString() ?: if (featuresResponse?.wifi6 == true) "5" else "1"
        }

    /**
     * Codes 0, 1, 2 and 4 get local strings. Any other code, such as 3, uses the router's
     * description, or "" if that is null.
     */
    private fun labelForEncryptionType(
        context: Context,
        type: Int,
        fallback: String?
    ): String = when (type) {
        0 -> context.getString(ResourceIds2.resIdUpperZ2)
        1 -> context.getString(ResourceIds2.resIdLowerN7)
        2 -> context.getString(ResourceIds2.resIdLowerO7)
        4 -> context.getString(ResourceIds2.resIdLowerM7)
        else -> fallback ?: ""
    }

    /**
     * Type 0 is labelled but then filtered out, so it never appears as an option. A missing types
     * list gives an empty list.
     */
    fun getEncryptionOptions(
        context: Context
    ): List<SecurityType> {
        return (routerEncryptionTypeResponse?.types?.map { type ->
            SecurityType(
                labelForEncryptionType(context, type.value, type.description),
                type.value.toString()
            )
        } ?: emptyList())
            .filter { it.value != "0" }

    }

}

package app.network.ui

import android.content.Context
import com.bradavo.home.model.DashboardResponseModel
import resources.Strings
import model.DashboardAvailabilityModel
import model2.RouterEncryptionTypeResponse
import model2.SecondaryNetworkResponse
import datetime.DateAndTimeFormat

data class SecondaryNetworkDetailsUModel(
    val dateAndTimeFormat: DateAndTimeFormat?,
    val dashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
    val featuresResponse: DashboardAvailabilityModel = DashboardAvailabilityModel(),
    val encryptionResponse: RouterEncryptionTypeResponse = RouterEncryptionTypeResponse(),
    val secondaryListTypeResponse: SecondaryNetworkResponse = SecondaryNetworkResponse()
) {

    /**
     * Checks if secondary networks can be enabled
     * @return true if secondary networks can be enabled
     */
    fun isSecondaryEnabled(): Boolean {
        // Elvis binds tighter than &&, so a null dashboard counts as not installed. All four
        // conditions must hold, and a null availability counts as not allowed.
        return (!featuresResponse.bwShapingOn) && dashboardResponse?.ciepInstalled ?: false && featuresResponse.speedtestByCountry && secondaryListTypeResponse.availability?.smartQosAllowed == true
    }

    /**
     * Checks if this is not a smart town network
     * @return true if not a smart town network
     */
    fun isNotSmartTownNetwork(): Boolean {
        // Only the first referrer is checked, ignoring case. A null or empty list means not a
        // smart town.
        val isSmartTown = !dashboardResponse?.ciepReferrer.isNullOrEmpty() && dashboardResponse?.ciepReferrer?.get(0).equals("smarttown",true)
        return !isSmartTown
    }


    /**
     * Gets secondary network type name based on security mode
     */
    fun getSecondaryNetworkTypeName(routerRestrictTypeDropDown: Int, context: Context): String {
        // Codes 0, 1, 2 and 5 have fixed labels. Any other code is looked up by value in the
        // encryption types, giving an empty string if none matches.
        return when {
            routerRestrictTypeDropDown==0 -> context.getString(Strings.Open)
            routerRestrictTypeDropDown==1 -> context.getString(Strings.WEP)
            routerRestrictTypeDropDown==2 -> context.getString(Strings.WPA_WPA2_Personal)
            routerRestrictTypeDropDown==5 -> context.getString(Strings.None)
            else -> encryptionResponse.types.firstOrNull { it.value == routerRestrictTypeDropDown }?.description.orEmpty()
        }
    }

}

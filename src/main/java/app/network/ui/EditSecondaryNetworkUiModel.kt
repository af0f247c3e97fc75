/*
 * Holds the responses behind the secondary network edit screen and derives UI decisions from them:
 * whether the feature is enabled, which security types to offer, and which network entry matches
 * an event id. Every field is a var with a default, so each method reads whatever values are set
 * when it is called.
 */
package app.network.ui

import android.content.Context
import com.bradavo.home.model.DashboardResponseModel
import datetime.DateAndTimeFormat
import app.model2.SecurityTypeList
import model.DashboardAvailabilityModel
import model2.RouterEncryptionTypeResponse
import model2.SecondaryNetEntity
import model2.SecondaryNetworkResponse
import model2.SecondaryNetworkTypeResponse
import resources.Strings

data class EditSecondaryNetworkUiModel(
        var dateAndTimeFormat: DateAndTimeFormat?,
        var secondaryTypeResponse: SecondaryNetworkTypeResponse = SecondaryNetworkTypeResponse(),
        var secondaryListTypeResponse: SecondaryNetworkResponse = SecondaryNetworkResponse(),
        var dashboardResponse: DashboardResponseModel? = DashboardResponseModel(),
        var featuresResponse: DashboardAvailabilityModel = DashboardAvailabilityModel(),
        var encryptionResponse: RouterEncryptionTypeResponse = RouterEncryptionTypeResponse(),
        val eventId : String = ""
) {

    /**
     * True when the referrer list is empty or its first entry is not "smarttown" in any case; the
     * empty check short-circuits before get(0). A null response or list also gives true, because
     * null.equals(...) is false. For example, ["SmartTown"] gives false and ["other"] gives true.
     */
    fun isSmartTownRest() : Boolean {
        return dashboardResponse?.ciepReferrer?.isEmpty() == true  ||
                dashboardResponse?.ciepReferrer?.get(0).equals("smarttown", ignoreCase = true) == false
    }
    fun isFeatureOneSupported() : Boolean {
        return featuresResponse.splitSsid
    }

    fun isFeatureTwoSupported() : Boolean {
        return featuresResponse.wifi6
    }

    /**
     * Filters first and then builds titles: with label 2 and values [0,1,2] the result is [1,2];
     * with 6 only value 6 remains; any other label keeps all types.
     */
    fun getValidTypeList(context : Context, autoSecurityLabel : Int) : List<SecurityTypeList> {
            return encryptionResponse.types.filter { typeModel ->
                // type 6 only offers itself; type 2 hides type 0
                when(autoSecurityLabel) {
                    6 -> typeModel.value == 6
                    2 -> typeModel.value != 0
                    else -> true
                }
            }.map{ typeModel ->
                SecurityTypeList( getTypeTitle(context, typeModel.value , typeModel.description)
                        .replaceFirstChar { it.uppercase() }  ,  typeModel.value)
            }
    }

    /**
     * Known values map to string resources; any other value falls back to the response
     * description, or "" when that is null.
     */
    private fun getTypeTitle(context : Context, value : Int, description : String?) : String {
        return when(value) {
            1 -> context.getString(Strings.encryption_type_1)
            5 -> context.getString(Strings.encryption_type_5)
            6 -> context.getString(Strings.encryption_type_6)
            0 -> context.getString(Strings.encryption_type_0)
            2 -> context.getString(Strings.encryption_type_2)
            else -> description ?: ""
        }
    }

    /**
     * A null wifis list or no match returns a new default entity rather than null.
     */
    fun findEvent(eventId : String) : SecondaryNetEntity {
        return secondaryListTypeResponse.wifis?.find{ it.getEventId() == eventId} ?: SecondaryNetEntity()
    }


    /**
     * All five checks must pass; a null dashboard or null availability makes the result false.
     */
    fun isSecondaryNetworkEnabled() : Boolean {
        return  (dashboardResponse?.ciepInstalled == true && !featuresResponse.bwShapingOn &&
                featuresResponse.speedtestByCountry
                        && secondaryListTypeResponse.availability?.smartQosAllowed == true
                        && isSmartTownRest())
    }


}

/*
 * Turns the application, content and website status strings of a restrictions response into
 * display labels. A status equal to "None", ignoring case, becomes the localised N/A string. Any
 * other status is shown as it is, and a null status or response gives an empty string.
 */
package app.people

import android.content.Context
import model.DashboardAvailabilityModel
import people.model.RestrictionsModelResponse
import resources.StringRes

data class RestrictionUiModel(
    val restrictionsModelResponse: RestrictionsModelResponse? = RestrictionsModelResponse(),
    val featuresResponse: DashboardAvailabilityModel = DashboardAvailabilityModel()
) {
    fun getPrimaryLabel(context: Context): String {
        return when {
            // When the response is null, the null receiver of equals compares false against
            // "None", so the else branch returns "".
            restrictionsModelResponse?.applicationStatus.equals("None", ignoreCase = true) ->
                context.getString(StringRes.N_A)
            else -> restrictionsModelResponse?.applicationStatus.orEmpty()
        }
    }

    fun getSecondaryLabel(context: Context): String {
        return when {
            restrictionsModelResponse?.contentStatus.equals("None", ignoreCase = true) ->
                context.getString(StringRes.N_A)
            else -> restrictionsModelResponse?.contentStatus.orEmpty()
        }
    }

    fun getTertiaryLabel(context: Context): String {
        return when {
            restrictionsModelResponse?.websiteStatus.equals("None", ignoreCase = true) ->
                context.getString(StringRes.N_A)
            else -> restrictionsModelResponse?.websiteStatus.orEmpty()
        }
    }
}

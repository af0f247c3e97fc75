/*
 * Maps the selected content-restriction group code in the response to a localized label, using the
 * given Context to resolve string resources.
 */
package app.people

import android.content.Context
import resources.StringRes
import model.DashboardAvailabilityModel
import people.model.ContentRestrictionModelResponse

data class ContentRestrictionUiModel(
    val contentRestrictionModelResponse: ContentRestrictionModelResponse? = ContentRestrictionModelResponse(),
    val featuresResponse: DashboardAvailabilityModel = DashboardAvailabilityModel()
) {

    fun getRestrictionLabel(context: Context): String {
        // A null response or a null group falls through to the else branch and gets the default
        // label.
        val selectedGroup = contentRestrictionModelResponse?.selectedGroup ?: ""
        // Codes are single letters compared ignoring case, so "n" and "N" give the same label. Any
        // other value, including multi-letter codes, gets the default.
        return when {
            selectedGroup.equals("N", ignoreCase = true) -> context.getString(StringRes.restrictionGroupN)
            selectedGroup.equals("C", ignoreCase = true) -> context.getString(StringRes.restrictionGroupC)
            selectedGroup.equals("P", ignoreCase = true) -> context.getString(StringRes.restrictionGroupP)
            selectedGroup.equals("T", ignoreCase = true) -> context.getString(StringRes.restrictionGroupT)
            else -> context.getString(StringRes.restrictionGroupDefault)
        }
    }
}

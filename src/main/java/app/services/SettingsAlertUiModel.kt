/*
 * Wraps two alert-setting responses for a settings screen: one lookup pulls the homepage promotion
 * entry out of the promotion list, and the other rebuilds each entry of the main list, optionally
 * swapping one title, then buckets the entries by title.
 */
package app.services

import settings.model.AlertTypesSettings as AlertItem
import android.content.Context
import app.res.dimens.StringIds
import settings.model.AlertEnabledResponse
import settings.model.AlertTypesSettings

data class SettingsAlertUiModel(
    val notificationList: AlertEnabledResponse? = AlertEnabledResponse(),
    val notificationListPromotion: AlertEnabledResponse? = AlertEnabledResponse(),
    val isVendorDevice: Boolean = true
) {

    fun findHomepagePromotion(): AlertTypesSettings {
        // Matches the category exactly and case-sensitively; a null response, a null list or no
        // match all give a default AlertTypesSettings.
        return notificationListPromotion?.response?.find { it.category == "Homepage_Promotions" } ?: AlertTypesSettings()
    }

    fun groupByCategory(context: Context? = null, localize: Boolean = false): Map<String, List<AlertItem>> {
        val list = notificationList?.response?.map {
            AlertItem(it.category, it.operation, it.pllGrouping, localizeTitle(context, it.displayName, localize), it.isEnabled)
        } ?: emptyList()
        // Grouping uses the title after any swap, so a renamed entry joins the bucket of entries
        // already titled with the replacement text.
        return list.groupBy { it.displayName }
    }

    // Swaps one specific title for its replacement text when localizing is requested
    private fun localizeTitle(context: Context?, displayName: String, localize: Boolean): String {
        // The comparison ignores case, and without a context the original name is kept even when
        // localize is true.
        return if (localize && context != null &&
            displayName.equals(context.resources.getString(StringIds.alertTitleToReplace), ignoreCase = true)
        ) {
            context.resources.getString(StringIds.alertTitleReplacement)
        } else {
            displayName
        }
    }
}

/*
 * Maps the names the screens use to string resource ids. Most names repeat their resource name;
 * the three menu entries do not.
 */
package strings

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object HomeStringIds {
    const val bottom_section_title = R.string.bottom_section_title
    const val breaches = R.string.breaches
    const val list_item_badge = R.string.list_item_badge
    /**
     * The three menu names are positional: primary shows account details, promotion shows contact
     * support and secondary shows dismissed breaches. Change the resource on the right to change a
     * menu's label without touching the screens.
     */
    const val menu_item_primary = R.string.menu_account_details
    const val menu_item_promotion = R.string.menu_contact_support
    const val menu_item_secondary = R.string.menu_dismissed_breaches
    const val monitored_items_action = R.string.monitored_items_action
    const val monitored_items_subtitle = R.string.monitored_items_subtitle
    const val monitored_items_title = R.string.monitored_items_title
    const val monitoring_title = R.string.monitoring_title
    const val no_breaches = R.string.no_breaches
    const val one_breach = R.string.one_breach
    const val pending_verification = R.string.pending_verification
    const val promotion_alert_action = R.string.promotion_alert_action
    const val promotion_alert_message = R.string.promotion_alert_message
    const val promotion_alert_title = R.string.promotion_alert_title
    const val promotion_button = R.string.promotion_button
}

package strings

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object HomeStringIds {
    val bottom_section_title = R.string.bottom_section_title
    val breaches = R.string.breaches
    val list_item_badge = R.string.list_item_badge
    val menu_item_primary = R.string.menu_item_primary
    val menu_item_promotion = R.string.menu_item_promotion
    val menu_item_secondary = R.string.menu_item_secondary
    val monitored_items_action = R.string.monitored_items_action
    val monitored_items_subtitle = R.string.monitored_items_subtitle
    val monitored_items_title = R.string.monitored_items_title
    val monitoring_title = R.string.monitoring_title
    val no_breaches = R.string.no_breaches
    val one_breach = R.string.one_breach
    val pending_verification = R.string.pending_verification
    val promotion_alert_action = R.string.promotion_alert_action
    val promotion_alert_message = R.string.promotion_alert_message
    val promotion_alert_title = R.string.promotion_alert_title
    val promotion_button = R.string.promotion_button
}

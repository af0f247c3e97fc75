package settingsres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object SettingsStrings {
    val aboutSubtitle = R.string.aboutSubtitle
    val aboutTitle = R.string.aboutTitle
    val account_admin_title = R.string.account_admin_title
    val action_cancel = R.string.action_cancel
    val action_delete = R.string.action_delete
    val action_dismiss = R.string.action_dismiss
    val action_ok = R.string.action_ok
    val action_remove = R.string.action_remove
    val action_settings = R.string.action_settings
    val action_unavailable_prefix = R.string.action_unavailable_prefix
    val action_yes = R.string.action_yes
    val add_admin_title = R.string.add_admin_title
    val analytics_settings_class = R.string.analytics_settings_class
    val analytics_settings_screen = R.string.analytics_settings_screen
    val biometric_message = R.string.biometric_message
    val biometric_title = R.string.biometric_title
    val default_app_name = R.string.default_app_name
    val delete_admin_message = R.string.delete_admin_message
    val delete_admin_title = R.string.delete_admin_title
    val edit_admin_title = R.string.edit_admin_title
    val env_development = R.string.env_development
    val env_devfunc = R.string.env_devfunc
    val env_production = R.string.env_production
    val env_stage = R.string.env_stage
    val errorCannotOpen = R.string.errorCannotOpen
    val event_alert_disabled = R.string.event_alert_disabled
    val event_alert_enabled = R.string.event_alert_enabled
    val event_push_disabled = R.string.event_push_disabled
    val event_push_enabled = R.string.event_push_enabled
    val event_settings_action = R.string.event_settings_action
    val logout_message = R.string.logout_message
    val logout_title = R.string.logout_title
    val param_alert_name = R.string.param_alert_name
    val remove_member_message = R.string.remove_member_message
    val remove_member_title = R.string.remove_member_title
    val restricted_mode_label = R.string.restricted_mode_label
    val router_info_title = R.string.router_info_title
    val security_title = R.string.security_title
    val select_environment = R.string.select_environment
    val service_info_message = R.string.service_info_message
    val statusEnabled = R.string.statusEnabled
    val vpn_detection_message = R.string.vpn_detection_message
}

/*
 * Collects settings-screen string resource ids as constants named after their resource entries. A
 * screen can write SettingsStrings.logout_title instead of R.string.logout_title, and both name
 * the same id. SettingsRedesignScreen reads account_admin_title, security_title, router_info_title
 * and logout_title from here. Only ids are stored, and the text is looked up where they are used,
 * for example with stringResource.
 */
package settingsres

import com.jalrizo.smarthome.R

/** String resource ids under the names the screens use. */
object SettingsStrings {
    /**
     * Each constant keeps its resource's exact name, whether camelCase or snake_case, so renaming
     * a resource needs the matching rename here.
     */
    const val aboutSubtitle = R.string.aboutSubtitle
    const val aboutTitle = R.string.aboutTitle
    const val account_admin_title = R.string.account_admin_title
    const val action_cancel = R.string.action_cancel
    const val action_delete = R.string.action_delete
    const val action_dismiss = R.string.action_dismiss
    const val action_ok = R.string.action_ok
    const val action_remove = R.string.action_remove
    const val action_settings = R.string.action_settings
    const val action_unavailable_prefix = R.string.action_unavailable_prefix
    const val action_yes = R.string.action_yes
    const val add_admin_title = R.string.add_admin_title
    const val analytics_settings_class = R.string.analytics_settings_class
    const val analytics_settings_screen = R.string.analytics_settings_screen
    const val biometric_message = R.string.biometric_message
    const val biometric_title = R.string.biometric_title
    const val default_app_name = R.string.default_app_name
    const val delete_admin_message = R.string.delete_admin_message
    const val delete_admin_title = R.string.delete_admin_title
    const val edit_admin_title = R.string.edit_admin_title
    /**
     * The entries run in alphabetical order of name and are not grouped by screen.
     */
    const val env_development = R.string.env_development
    const val env_devfunc = R.string.env_devfunc
    const val env_production = R.string.env_production
    const val env_stage = R.string.env_stage
    const val errorCannotOpen = R.string.errorCannotOpen
    const val event_alert_disabled = R.string.event_alert_disabled
    const val event_alert_enabled = R.string.event_alert_enabled
    const val event_push_disabled = R.string.event_push_disabled
    const val event_push_enabled = R.string.event_push_enabled
    const val event_settings_action = R.string.event_settings_action
    const val logout_message = R.string.logout_message
    const val logout_title = R.string.logout_title
    const val param_alert_name = R.string.param_alert_name
    const val remove_member_message = R.string.remove_member_message
    const val remove_member_title = R.string.remove_member_title
    const val restricted_mode_label = R.string.restricted_mode_label
    const val router_info_title = R.string.router_info_title
    const val security_title = R.string.security_title
    const val select_environment = R.string.select_environment
    const val service_info_message = R.string.service_info_message
    const val statusEnabled = R.string.statusEnabled
    const val vpn_detection_message = R.string.vpn_detection_message
}

package com.bradavo.alertsui.activities

/**
 * Reloads alerts through the view model, using the activity's current alert id.
 */
class RetryLoadAction(
    private val activity: AlertsActivity
) : () -> Unit {
    override fun invoke() {
        activity.getViewModelOf().loadAlerts(activity.getAlertId())
    }
}

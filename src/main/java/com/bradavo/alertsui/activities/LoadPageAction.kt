/*
 * No-argument callback that asks the view model to remove one notification from the activity's
 * alert.
 */
package com.bradavo.alertsui.activities

class LoadPageAction(private val activity: AlertsActivity, private val notificationId: String) : () -> Unit {
    override fun invoke() {
        activity.getViewModelOf().removeNotification(activity.getAlertId(), notificationId)
    }

}

/*
 * A callback that asks the viewmodel to mark the activity's current alertId as read each time it
 * is invoked.
 */
package com.bradavo.alertsui.activities

private class MarkAlertReadAction(private val activity: AlertsActivity) : () -> Unit {
    override fun invoke() {
        activity.viewmodel.markAsRead(activity.alertId)
    }
}

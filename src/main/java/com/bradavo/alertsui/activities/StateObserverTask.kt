/*
 * run suspends while it collects the view model's selected UI flow into a ToggleStateCollector.
 */
package com.bradavo.alertsui.activities

class StateObserverTask(private val activity: AlertsActivity) {
    suspend fun run() {
        activity.getViewModelOf().getSelectedUiFlow().collect(ToggleStateCollector(activity))
    }

}

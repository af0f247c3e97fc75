/*
 * Feeds the profile view model's network-connected flow into an ErrorStateCollector, suspending
 * until the flow completes.
 */
package com.bradavo.settingsui.activities

internal class StateCollectCoroutine(
    private val activity: SettingsActivity,
) {
    suspend fun run() {
        activity.getProfileViewModelValue().onNetworkConnected().collect(ErrorStateCollector(activity))
    }
}

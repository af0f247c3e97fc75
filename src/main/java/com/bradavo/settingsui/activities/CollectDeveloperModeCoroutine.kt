package com.bradavo.settingsui.activities

/** Collects API availability updates into the error state. */
internal class CollectDeveloperModeCoroutine(
    private val activity: SettingsActivity,
) {
    suspend operator fun invoke() {
        // Suspends until the flow completes or the caller's scope is cancelled.
        activity.settingsApi.apiAvailabilityState().collect(DeveloperModeCollector(activity))
    }
}

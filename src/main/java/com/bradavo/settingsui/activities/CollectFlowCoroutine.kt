package com.bradavo.settingsui.activities

/** Collects availability updates into the error state. */
internal class CollectFlowCoroutine(
    private val activity: SettingsActivity,
) {
    suspend operator fun invoke() {
        // Suspends for as long as the flow keeps emitting; it stops only when the flow completes
        // or the caller's scope is cancelled.
        activity.batchViewModelValue.availabilityState().collect(StringStateCollector(activity))
    }
}

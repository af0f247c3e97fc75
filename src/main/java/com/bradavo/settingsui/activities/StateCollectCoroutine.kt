/*
 * Collects the helper's statusFlow into a FlagCollector, suspending for as long as the flow keeps
 * emitting.
 */
package com.bradavo.settingsui.activities

internal class StateCollectCoroutine(
    private val activity: SettingsActivity,
) {
    suspend operator fun invoke() {
        activity.lazyHelper.statusFlow().collect(FlagCollector(activity))
    }
}

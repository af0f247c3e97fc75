/*
 * Suspends for as long as the view model's device error flow runs, passing each value to an
 * ErrorStateCollector.
 */
package com.bradavo.settingsui.activities

internal suspend fun SettingsActivity.collectErrorState() {
    deviceInfoViewModelValue.deviceErrorFlow()
        .collect(ErrorStateCollector(this))
}

/*
 * Suspends for as long as settingsHelper's boolean flow runs, passing each value to a
 * StateCollector that updates the activity's error states.
 */
package com.bradavo.settingsui.activities

internal suspend fun SettingsActivity.collectPasswordState() {
    settingsHelper
        .emailInvalidFlow()
        .collect(StateCollector(this))
}

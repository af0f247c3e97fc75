/*
 * Suspends for as long as settingsController's text flow runs, passing each value to a
 * TextStateCollector.
 */
package com.bradavo.settingsui.activities

internal suspend fun SettingsActivity.collectTextState() {
    settingsController
        .textInvalidFlow()
        .collect(TextStateCollector(this))
}

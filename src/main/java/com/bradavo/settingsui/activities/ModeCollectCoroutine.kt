/*
 * Suspends for as long as routingApi's boolean flow runs, passing each value to a
 * ModeStateCollector.
 */
package com.bradavo.settingsui.activities

internal suspend fun SettingsActivity.collectRoutingState() {
    routingApi
        .routeInvalidFlow()
        .collect(ModeStateCollector(this))
}

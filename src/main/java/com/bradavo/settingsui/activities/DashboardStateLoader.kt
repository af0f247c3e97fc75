/*
 * Takes the cached DASHBOARD entry from runtimeState, wraps it in a new Compose state holder and
 * passes the same kind of model to the settings form.
 */
package com.bradavo.settingsui.activities

import androidx.compose.runtime.mutableStateOf
import app.services.DashboardStateHolder
import com.bradavo.home.model.DashboardResponseModel

// Falls back to an empty model when no dashboard is cached.
internal suspend fun SettingsActivity.DashboardStateLoader() {
    dashboardState = mutableStateOf(
        DashboardStateHolder(
            if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            }
        )
    )
    // runtimeState is read again here; if no DashboardResponseModel is cached, the holder and the
    // form each get their own separate empty model.
    settingsController.populateForm(
        if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
            runtimeState.get("DASHBOARD") as DashboardResponseModel
        } else {
            DashboardResponseModel()
        }
    )
}

/*
 * One-shot load: refresh, apply the stored referrer as language, copy isEnabled into state, end
 * loading, then derive wanState.
 */
package com.bradavo.settingsui.activities

import androidx.compose.runtime.MutableState
import com.bradavo.home.model.DashboardResponseModel
import kotlinx.coroutines.flow.first

/** Loads the stored referrer and preferences, then updates the dashboard-dependent state. */
internal class ReferrerLoadCoroutine(
    private val activity: SettingsActivity,
    private val state: MutableState<Boolean>,
) {
    suspend operator fun invoke() {
        activity.refreshWhenEnabled()
        // first() reads one preferences snapshot, then stops collecting.
        activity.setLanguage(activity.preferenceStore.preferences().first().referrer)
        state.value = activity.preferenceStore.preferences().first().isEnabled
        activity.isLoading.value = false
        val dashboardModel = (activity.runtimeState.get("DASHBOARD") as? DashboardResponseModel)
        // True only when currentTag isn't INVITED and the dashboard shows routerOnboarded; a
        // missing or non-dashboard entry gives false.
        activity.wanState.value = activity.currentTag != "INVITED" && dashboardModel?.routerOnboarded == true
    }
}

package com.bradavo.settingsui.activities

import kotlinx.coroutines.flow.FlowCollector

/** The settings requests' network check: going offline shows the network error as a toast. */
internal class SecurityListCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (!value) {
            activity.showToast(activity.getString(commonres.CommonStrings.network_error_message))
        }
    }
}

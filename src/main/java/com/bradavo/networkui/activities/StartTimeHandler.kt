/*
 * Forwards each selected start-time string unchanged to the view model's onStartTimeSelected.
 */
package com.bradavo.networkui.activities

import app.qos2.WifiSettingsViewModel

internal class StartTimeHandler(private val viewModel: WifiSettingsViewModel) : (String) -> Unit {
    override fun invoke(message: String) {
        viewModel.setStartTime(message)
    }
}

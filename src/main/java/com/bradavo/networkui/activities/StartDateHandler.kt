/*
 * Forwards each selected start-date string unchanged to the view model's onStartDateSelected.
 */
package com.bradavo.networkui.activities

import app.qos2.WifiSettingsViewModel

internal class StartDateHandler(private val viewModel: WifiSettingsViewModel) : (String) -> Unit {
    override fun invoke(message: String) {
        viewModel.setStartDate(message)
    }
}

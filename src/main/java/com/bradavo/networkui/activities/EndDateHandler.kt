/*
 * Forwards each selected end-date string unchanged to the view model's onEndDateSelected.
 */
package com.bradavo.networkui.activities

import app.qos2.WifiSettingsViewModel

internal class EndDateHandler(private val viewModel: WifiSettingsViewModel) : (String) -> Unit {
    override fun invoke(message: String) {
        viewModel.setEndDate(message)
    }
}

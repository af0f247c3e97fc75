/*
 * Forwards a Boolean callback value unchanged to the view model's onDurationChanged handler.
 */
package com.bradavo.networkui.activities

import app.qos2.WifiSettingsViewModel

internal class DurationChangeHandler(private val viewModel: WifiSettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(message: Boolean) {
        viewModel.onDurationChanged(message)
    }
}

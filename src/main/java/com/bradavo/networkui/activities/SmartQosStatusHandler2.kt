/*
 * Forwards a Boolean callback value unchanged to the view model's Smart QoS status handler.
 */
package com.bradavo.networkui.activities

import app.qos2.WifiSettingsViewModel

internal class SmartQosStatusHandler2(private val viewModel: WifiSettingsViewModel) : (Boolean) -> Unit {
    override fun invoke(status: Boolean) {
        viewModel.setFlagThree(status)
    }
}

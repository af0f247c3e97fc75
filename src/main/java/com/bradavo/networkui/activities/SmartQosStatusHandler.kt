/*
 * Forwards each smart QoS toggle value to the view model's advanced setting.
 */
package com.bradavo.networkui.activities

import app.qos2.SecondaryNetViewModel

internal class SmartQosStatusHandler(
    private val viewModel: SecondaryNetViewModel,
) : (Boolean) -> Unit {
    override fun invoke(enabled: Boolean) {
        viewModel.setAdvanced(enabled)
    }
}

/*
 * Forwards each isolation toggle value to the view model as an isolation status change.
 */
package com.bradavo.networkui.activities

import app.qos2.SecondaryNetViewModel

internal class IsolationStatusHandler(
    private val viewModel: SecondaryNetViewModel,
) : (Boolean) -> Unit {
    override fun invoke(p1: Boolean) {
        viewModel.isolationStatusChanged(p1)
    }
}

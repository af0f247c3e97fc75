/*
 * Passes each isolation flag it receives straight on to the view model's isolationStatusChanged.
 */
package com.bradavo.networkui.activities

import app.qos2.WifiSettingsViewModel

class IsolationStatusForwarder(
    private val receiver: WifiSettingsViewModel
): (Boolean) -> Unit {

    override fun invoke(isolated: Boolean) {
        receiver.isolationStatusChanged(isolated)
    }
}

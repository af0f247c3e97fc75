/*
 * Adapts a String callback to the WiFi settings view model. Each invocation forwards the selected
 * end time unchanged to setEndTime.
 */
package com.bradavo.networkui.activities

import app.qos2.WifiSettingsViewModel

class EndTimeSelectedHandler2(wifiSettingsViewModel:WifiSettingsViewModel) : (String)->Unit {
     private val viewModel:WifiSettingsViewModel
     init {
        viewModel = wifiSettingsViewModel
     }
     override fun invoke(endTime:String) {
        this.viewModel.setEndTime(endTime)
    }
}

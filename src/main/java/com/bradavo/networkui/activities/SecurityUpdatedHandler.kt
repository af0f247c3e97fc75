/*
 * Adapts a SecurityType callback to the WiFi config view model. Each invocation passes the chosen
 * type straight to securityUpdated.
 */
package com.bradavo.networkui.activities

import app.model2.SecurityType
import app.qos2.WifiConfigViewModel

class SecurityUpdatedHandler(wifiConfigViewModel:WifiConfigViewModel) : (SecurityType)->Unit {
     private val viewModel:WifiConfigViewModel
     init {
        viewModel = wifiConfigViewModel
     }
     override fun invoke(p1:SecurityType) {
        this.viewModel.securityUpdated(p1)
    }
}

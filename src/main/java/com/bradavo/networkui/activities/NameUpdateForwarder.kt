/*
 * Adapts the router view model's nameUpdated into a (String) -> Unit callback, passing each name
 * unchanged.
 */
package com.bradavo.networkui.activities

import app.qos2.RouterViewModel

private class NameUpdateForwarder(
    private val viewModel: RouterViewModel
) : (String) -> Unit {

    fun forwardNameUpdate(name: String) {
        viewModel.nameUpdated(name)
    }

    override fun invoke(name: String) {
        forwardNameUpdate(name)
    }
}

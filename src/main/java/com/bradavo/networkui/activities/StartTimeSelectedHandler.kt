/*
 * Turns a chosen start time string into a view model update, so it can be passed anywhere a String
 * callback is expected.
 */
package com.bradavo.networkui.activities

import app.qos2.SecondaryNetViewModel

internal class StartTimeSelectedHandler(
    private val viewModel: SecondaryNetViewModel,
) : (String) -> Unit {
    /**
     * The string is forwarded exactly as received, with no parsing or check for an empty value.
     */
    fun dispatchStartTime(startTime: String) {
        viewModel.setStartTime(startTime)
    }

    override fun invoke(startTime: String) {
        dispatchStartTime(startTime)
    }
}

/*
 * Turns a chosen end time string into a view model update, so it can be passed anywhere a String
 * callback is expected.
 */
package com.bradavo.networkui.activities

import app.qos2.SecondaryNetViewModel

internal class EndTimeSelectedHandler(
    private val viewModel: SecondaryNetViewModel,
) : (String) -> Unit {
    /**
     * The string is forwarded exactly as received, with no parsing or check for an empty value.
     */
    fun dispatchEndTime(endTime: String) {
        viewModel.setEndTime(endTime)
    }

    override fun invoke(endTime: String) {
        dispatchEndTime(endTime)
    }
}

/*
 * Turns a chosen start date string into a view model update, so it can be passed anywhere a String
 * callback is expected.
 */
package com.bradavo.networkui.activities

import app.qos2.SecondaryNetViewModel

internal class StartDateSelectedHandler(
    private val viewModel: SecondaryNetViewModel,
) : (String) -> Unit {
    /**
     * The string is forwarded exactly as received, with no parsing or check for an empty value.
     */
    fun dispatchStartDate(startDate: String) {
        viewModel.setStartDate(startDate)
    }

    override fun invoke(startDate: String) {
        dispatchStartDate(startDate)
    }
}

/*
 * Turns a chosen end date string into a view model update, so it can be passed anywhere a String
 * callback is expected.
 */
package com.bradavo.networkui.activities

import app.qos2.SecondaryNetViewModel

internal class EndDateSelectedHandler(
    private val viewModel: SecondaryNetViewModel,
) : (String) -> Unit {
    /**
     * The string is forwarded exactly as received, with no parsing or check for an empty value.
     */
    fun dispatchEndDate(endDate: String) {
        viewModel.setEndDate(endDate)
    }

    override fun invoke(endDate: String) {
        dispatchEndDate(endDate)
    }
}

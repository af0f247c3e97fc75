package com.bradavo.networkui.activities

import app.qos2.SecondaryNetViewModel

internal class EndDateSelectedHandler(
    private val viewModel: SecondaryNetViewModel,
) : (String) -> Unit {
    /**
     * Named entry point; invoke forwards here, so both paths reach the view model.
     */
    fun dispatchEndDate(p0: String) {
        viewModel.setEndDate(p0)
    }

    override fun invoke(p1: String) {
        dispatchEndDate(p1)
    }
}

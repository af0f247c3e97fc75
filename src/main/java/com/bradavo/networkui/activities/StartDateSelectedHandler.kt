package com.bradavo.networkui.activities

import app.qos2.SecondaryNetViewModel

internal class StartDateSelectedHandler(
    private val viewModel: SecondaryNetViewModel,
) : (String) -> Unit {
    /**
     * Named entry point; invoke forwards here, so both paths reach the view model.
     */
    fun dispatchStartDate(p0: String) {
        viewModel.setStartDate(p0)
    }

    override fun invoke(p1: String) {
        dispatchStartDate(p1)
    }
}

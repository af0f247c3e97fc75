package com.bradavo.networkui.activities

import app.qos2.SecondaryNetViewModel

internal class EndTimeSelectedHandler(
    private val viewModel: SecondaryNetViewModel,
) : (String) -> Unit {
    /**
     * Named entry point; invoke forwards here, so both paths reach the view model.
     */
    fun dispatchEndTime(p0: String) {
        viewModel.setEndTime(p0)
    }

    override fun invoke(p1: String) {
        dispatchEndTime(p1)
    }
}

package com.bradavo.networkui.activities

import app.qos2.SecondaryNetViewModel

internal class StartTimeSelectedHandler(
    private val viewModel: SecondaryNetViewModel,
) : (String) -> Unit {
    /**
     * Named entry point; invoke forwards here, so both paths reach the view model.
     */
    fun dispatchStartTime(p0: String) {
        viewModel.setStartTime(p0)
    }

    override fun invoke(p1: String) {
        dispatchStartTime(p1)
    }
}

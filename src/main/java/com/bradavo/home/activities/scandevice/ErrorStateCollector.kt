/*
 * Collects Result emissions and mirrors them into the shared configuration's loader,
 * error-visibility and message values, showing the raw error description without any mapping.
 */
package com.bradavo.home.activities.scandevice

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class ErrorStateCollector(
    private val configuration: RouterConfiguration
) : FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        handleState(value)
    }

    private suspend fun handleState(state: Result<Any>) {
        // Loading only raises the loader and leaves the error flags untouched, while any other
        // result state hides the error but leaves the loader as it was.
        when (state) {
            is Result.Success -> {
                configuration.showLoader.value = false
                configuration.showOnlyError.value = false
            }

            is Result.Error -> {
                configuration.showLoader.value = false
                configuration.showOnlyError.value = true
                configuration.msgError.value = state.errorDesc
            }

            is Result.Loading -> {
                configuration.showLoader.value = true
            }

            else -> {
                configuration.showOnlyError.value = false
            }
        }
    }
}

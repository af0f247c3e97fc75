package com.bradavo.home.activities.scandevice

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

/**
 * Maps a result to loading and error state only; success never navigates.
 */
class ErrorStateCollector(
    private val configuration: RouterConfiguration
) : FlowCollector<Result<Any>> {
    override suspend fun emit(value: Result<Any>) {
        handleState(value)
    }

    private suspend fun handleState(state: Result<Any>) {
        when (state) {
            is Result.Success -> {
                configuration.loading.value = false
                configuration.errorVisible.value = false
            }

            is Result.Error -> {
                configuration.loading.value = false
                configuration.errorVisible.value = true
                // Shows the raw errorDesc, not the mapGenericError text the other collectors use.
                configuration.errorMessage.value = state.errorDesc
            }

            is Result.Loading -> {
                configuration.loading.value = true
            }

            else -> {
                configuration.errorVisible.value = false
            }
        }
    }
}

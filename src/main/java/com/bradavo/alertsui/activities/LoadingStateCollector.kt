/*
 * Maps Result emissions onto the activity's loading and message flags and nothing else. Unlike the
 * other collectors, its error branch shows the message without setting its text.
 */
package com.bradavo.alertsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class LoadingStateCollector(private val activity: AlertsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }
    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                activity.getShowLoading().value = false
            }
            is Result.Error -> {
                // showMessage becomes true while messageText keeps whatever value an earlier
                // writer left.
                activity.getShowLoading().value = false
                activity.getShowMessage().value = true
            }
            is Result.Loading -> {
                activity.getShowLoading().value = true
            }
            else -> {
                activity.getShowLoading().value = false
                activity.getShowMessage().value = false
            }
        }
    }
}

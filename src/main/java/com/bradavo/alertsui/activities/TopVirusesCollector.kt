package com.bradavo.alertsui.activities

import kotlinx.coroutines.flow.FlowCollector
import alerts.model.TopVirusInfoResponse
import app.network.error.Result

@Suppress("UNCHECKED_CAST")
private class TopVirusesCollector(private val activity: AlertsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                activity.showLoading.value = false
                // Data must be a non-null TopVirusInfoResponse; otherwise these casts throw.
                activity.runtimeState["RUNTIME_STATE_TOP_VIRUSES"] = result.data as Any
                activity.pageState.value = activity.pageState.value.copy(topVirusesRes = result.data as TopVirusInfoResponse)
            }
            is Result.Error -> {
                activity.showLoading.value = false
                // Errors are silent here: the spinner clears and no message shows.
                activity.showMessage.value = false
            }
            is Result.Loading -> {
                activity.showLoading.value = true
            }
            else -> {
                activity.showMessage.value = false
            }
        }
    }
}

/*
 * Handles the top-viruses Result. Success stores the data in the application's runtime state under
 * RUNTIME_STATE_TOP_VIRUSES and copies it into pageState. Error and Loading only toggle the
 * loading and message flags.
 */
package com.bradavo.alertsui.activities

import kotlinx.coroutines.flow.FlowCollector
import alerts.model.TopVirusInfoResponse
import app.network.error.Result
import com.bradavo.calixapp.IBradavoApplication

@Suppress("UNCHECKED_CAST")
private class TopVirusesCollector(private val activity: AlertsActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                activity.getShowLoading().value = false
                (activity.application as IBradavoApplication).getRuntimeState().put("RUNTIME_STATE_TOP_VIRUSES", result.data as Any)
                activity.getPageState().value = activity.getPageState().value.copy(topViruses = result.data as TopVirusInfoResponse)
            }
            is Result.Error -> {
                activity.getShowLoading().value = false
                // Unlike the alerts collector, an error here sets showMessage to false, so no
                // message is shown for a failed top-viruses request.
                activity.getShowMessage().value = false
            }
            is Result.Loading -> {
                activity.getShowLoading().value = true
            }
            else -> {
                activity.getShowMessage().value = false
            }
        }
    }
}

/*
 * Consumes dashboard status results and drives the activity's polling, loading and error flags.
 * Success results act only while isPolling is true: a good, finished status completes the check,
 * an elapsed timeout clears loading, and otherwise it waits pollInterval and asks the view model
 * to refresh. Errors set the message and show it, and Loading or any other result sets isLoading.
 */
package com.bradavo.homeofficeiqui.activities

import com.bradavo.home.model.DashboardResponseModel
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class StateCollector(
    private val activity: HomeOfficeIQActivity
) : FlowCollector<Result<DashboardResponseModel?>> {
    override suspend fun emit(value: Result<DashboardResponseModel?>) {
        when (value) {
            is Result.Success -> {
                val model = value.data
                // Outside polling, a Success changes no flags; a null model or status never equals
                // "good", so it keeps polling until the timeout.
                if (activity.isPolling.value) {
                    // Keep polling until the status is good or the timeout has passed
                    if (model?.status.equals("good", ignoreCase = true) && model?.inProgress == false) {
                        activity.onCheckCompleted()
                    } else if (System.currentTimeMillis() - activity.pollStartTime > activity.pollTimeout.inWholeMilliseconds) {
                        // With pollStartTime 0 and a 30 s timeout, a result at 30001 ms lands
                        // here; isPolling itself is left unchanged.
                        activity.isLoading.value = false
                    } else {
                        // delay suspends inside emit, so this collector handles nothing else until
                        // the wait and the refresh call return.
                        delay(activity.pollInterval)
                        activity.activityViewModel.refreshStatus()
                    }
                }
            }
            is Result.Error -> {
                // The message is built first; showError and isLoading change only after it is
                // stored.
                activity.errorMessage.value = activity.getErrorMessage(value.error, value.message)
                activity.showError.value = true
                activity.isLoading.value = false
            }
            is Result.Loading -> activity.isLoading.value = true
            else -> activity.isLoading.value = true
        }
    }
}

/*
 * Applies single secondary network results to the activity. Success hides the loading indicator
 * and hands the network to the dashboard store's form state, error shows the error view, and
 * loading shows the indicator.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import model2.SecondaryNetwSingleResponse
import kotlinx.coroutines.flow.FlowCollector

internal class ResultStateCollector(
    private val activity: MyNetworkActivity,
) : FlowCollector<Result<SecondaryNetwSingleResponse>> {

    override suspend fun emit(value: Result<SecondaryNetwSingleResponse>) {
        handleResultState(value)
    }

    suspend fun handleResultState(result: Result<SecondaryNetwSingleResponse>) {
        if (result is Result.Success) {
            activity.loadingVisibility.value = false
            // Success data is expected to be non-null here; the !! throws if it is null.
            activity.dashboardStore.updateFormState(network = result.data!!)
        } else if (result is Result.Error) {
            activity.loadingVisibility.value = false
            activity.errorVisibility.value = true
        } else if (result is Result.Loading) {
            activity.loadingVisibility.value = true
        } else {
            // Any other result variant only hides the error view.
            activity.errorVisibility.value = false
        }
    }
}

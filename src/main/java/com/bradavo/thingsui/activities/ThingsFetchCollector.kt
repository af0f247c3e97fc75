/*
 * Handles the results of an update request. On Success it asks detailsViewModel to reload the
 * device by deviceId and shows an updated message. The Success branch does not touch
 * loadingVisible, so the flag stays as Loading last set it.
 */
package com.bradavo.thingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import resources.StringRes

private class ThingsFetchCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) { handleState(value) }

    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success<*> -> {
                // Reloading by deviceId refreshes the displayed details after the update succeeds.
                activity.detailsViewModel.loadDevice(activity.deviceId)
                activity.showMessage(
                    activity.getString(StringRes.thingUpdatedMessage)
                )
            }
            is Result.Error -> {
                activity.loadingVisible.value = false
                activity.errorVisible.value = true
                activity.errorMessage.value = activity.mapGenericError(state.errorType, state.errorDesc)
            }
            is Result.Loading -> {
                activity.loadingVisible.value = true
            }
            else -> {
                activity.loadingVisible.value = false
                activity.errorVisible.value = false
            }
        }
    }
}

/*
 * Coroutine body that collects the view model's smart QoS status flow for as long as its scope
 * lives. Each value is mirrored into the activity's pending text and error visibility, in the same
 * way as the isolation job.
 */
package com.bradavo.networkui.activities

import resources.StringResources

internal class SmartQosCollectJob(
    private val activity: MyNetworkActivity,
) : suspend kotlinx.coroutines.CoroutineScope.() -> Unit {
    override suspend fun invoke(p1: kotlinx.coroutines.CoroutineScope) {
        activity.secondaryNetViewModel.smartQosStatusFlow.collect { status ->
            if (status) {
                activity.pendingState.value = ""
                activity.errorVisibility.value = false
            } else {
                // On a false status, confirming the error runs a new connectivity check through
                // the view model instead of the repository.
                activity.onConfirm = { activity.secondaryNetViewModel.isNetworkConnected() }
                activity.pendingState.value = activity.getString(StringResources.statusErrorMessage)
                activity.errorVisibility.value = true
            }
        }
    }
}

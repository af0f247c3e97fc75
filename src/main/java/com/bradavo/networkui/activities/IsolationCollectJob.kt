/*
 * Coroutine body that collects the repository's boolean status flow for as long as its scope
 * lives. Each value is mirrored into the activity's pending text and error visibility.
 */
package com.bradavo.networkui.activities

import resources.StringResources

internal class IsolationCollectJob(
    private val activity: MyNetworkActivity,
) : suspend kotlinx.coroutines.CoroutineScope.() -> Unit {
    override suspend fun invoke(p1: kotlinx.coroutines.CoroutineScope) {
        activity.networkRepository.getListFlow().collect { status ->
            if (status) {
                // A true status clears the message and hides the error, but leaves any earlier
                // onConfirm in place.
                activity.pendingState.value = ""
                activity.errorVisibility.value = false
            } else {
                // On a false status, confirming the error runs a new connectivity check through
                // the repository.
                activity.onConfirm = { activity.networkRepository.isNetworkConnected() }
                activity.pendingState.value = activity.getString(StringResources.statusErrorMessage)
                activity.errorVisibility.value = true
            }
        }
    }
}

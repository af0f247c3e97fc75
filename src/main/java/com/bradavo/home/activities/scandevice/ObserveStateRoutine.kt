package com.bradavo.home.activities.scandevice

import kotlinx.coroutines.CoroutineScope
import resources.StringResources

/**
 * Suspends until the flow completes, so it runs for as long as the calling scope lives.
 */
internal suspend fun CoroutineScope.ObserveStateRoutine(activity: RouterConfiguration)
{
    // Clears the error while the flag is true; otherwise shows it with a confirm action
    activity.`viewModel`.networkState.collect { value ->
        if (value) {
            activity.`msgError`.value = ""
            activity.`showOnlyError`.value = false
        } else {
            // The confirm action is set again on each false value before the error is shown.
            activity.`onOkClicked` = {
                activity.`viewModel`.resetForm()
            }
            activity.`msgError`.value = activity.getString(StringResources.errorMessage)
            activity.`showOnlyError`.value = true
        }
    }
}

package com.bradavo.home.activities.scandevice

import kotlinx.coroutines.CoroutineScope
import resources.StringResources

/**
 * Suspends until the flow completes, so it runs for as long as the calling scope lives.
 */
internal suspend fun CoroutineScope.ObserveStateRoutine(activity: RouterConfiguration)
{
    // Clears the error while the flag is true; otherwise shows it with a confirm action
    activity.`viewModel`.taskStarter().collect { value ->
        if (value) {
            activity.`errorMessage`.value = ""
            activity.`errorVisible`.value = false
        } else {
            // The confirm action is set again on each false value before the error is shown.
            activity.`setConfirmAction` {
                activity.`viewModel`.başlatmak()
            }
            activity.`errorMessage`.value = activity.getString(StringResources.errorMessage)
            activity.`errorVisible`.value = true
        }
    }
}

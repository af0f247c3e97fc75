/*
 * Collects the view model's loading flow into a LoadingFlagCollector, suspending until that flow
 * completes or the coroutine is cancelled.
 */
package com.bradavo.homeofficeiqui.activities

internal suspend fun uiStateCollectionCoroutine(activity: HomeOfficeIQActivity) {
    activity.activityViewModel.loadingFlow().collect(LoadingFlagCollector(activity))
}

package com.bradavo.thingsui.activities

/**
 * Keeps the dialog in step with the details ViewModel's network state for as long as that flow
 * emits.
 */
internal suspend fun loadingStateCoroutine(activity: ThingsActivity) {
    ThingsActivity.getDetailsViewModelOf(activity).networkState.collect(LoadingStateCollector(activity))
}

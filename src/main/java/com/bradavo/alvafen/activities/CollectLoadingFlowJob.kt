/*
 * Collects the history view model's isLoading flow into a LoadingStateCollector, which updates the
 * activity's error dialog state.
 */
package com.bradavo.alvafen.activities

internal class CollectLoadingFlowJob(private val activity: NetworkSecurityActivity) {
    suspend fun start() {
        // start suspends for as long as collection runs.
        getHistoryViewModelOf(activity).isLoading.collect(
            LoadingStateCollector(
                activity
            )
        )
    }
}

/*
 * Collects the protection view model's isLoading flow into a StatusStateCollector, which shows or
 * hides the status error dialog.
 */
package com.bradavo.alvafen.activities

internal class CollectStatusFlowJob(private val activity: NetworkSecurityActivity) {
    suspend fun start() {
        getProtectionViewModelOf(activity).isLoading.collect(
            StatusStateCollector(
                activity
            )
        )
    }
}

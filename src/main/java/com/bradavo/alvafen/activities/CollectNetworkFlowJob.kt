/*
 * Collects the scan view model's networkScanResult flow into a ConnectivityStateCollector bound to
 * the same activity.
 */
package com.bradavo.alvafen.activities

internal class CollectNetworkFlowJob(private val activity: NetworkSecurityActivity) {
    suspend fun start() {
        getScanViewModelOf(activity).networkScanResult.collect(
            ConnectivityStateCollector(
                activity
            )
        )
    }
}

/*
 * Suspending block that attaches a ConnectivityCollector to the main view model's network-state
 * flow; collect keeps suspending until that flow completes or the coroutine is cancelled.
 */
package com.bradavo.alvafen.activities

import kotlinx.coroutines.CoroutineScope

/** Setup connectivity observer for network state changes.
 */
internal class ConnectivityObserverCoroutine(private val activity: NetworkSecurityActivity) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        with(activity) {
            val mainViewModel = (activity.getMainViewModelOf())
            mainViewModel.getNetworkStateFlow().collect(ConnectivityCollector(activity))
        }
    }
}

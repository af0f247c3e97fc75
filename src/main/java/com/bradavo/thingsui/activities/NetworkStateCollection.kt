package com.bradavo.thingsui.activities

/**
 * Collects the things view model's network state into NetworkErrorCollector.
 */
suspend fun collectNetworkState(activity: ThingsDetailsActivity) {
    val viewModel = activity.getThingsViewModelOf()
    // Suspends for as long as the flow emits; run it in its own coroutine.
    viewModel.observeNetworkState().collect(NetworkErrorCollector(activity))
}

package com.bradavo.thingsui.activities

/**
 * Collects the details view model's flag into ErrorVisibilityCollector.
 */
suspend fun collectAddPeople(activity: ThingsDetailsActivity) {
    val viewModel = activity.getDetailsViewModelOf()
    // Suspends for as long as the flow emits; run it in its own coroutine.
    viewModel.observeNetworkState().collect(ErrorVisibilityCollector(activity))
}

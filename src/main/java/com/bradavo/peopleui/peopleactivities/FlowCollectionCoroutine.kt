/*
 * Collects the settings repository's network-state flow into a LoadingFlagCollector, suspending
 * for as long as the flow runs.
 */
package com.bradavo.peopleui.peopleactivities

internal class FlowCollectionCoroutine(private val activity: PeopleDetailActivity) {
    suspend fun collectNetworkState() {
        activity.settingsRepo.getNetworkState().collect(LoadingFlagCollector(activity))
    }
}

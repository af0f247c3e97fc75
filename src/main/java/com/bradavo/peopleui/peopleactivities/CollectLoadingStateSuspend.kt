/*
 * Collects the app repository's loading flow into a LoadingStateCollector for the same activity,
 * suspending while that flow emits.
 */
package com.bradavo.peopleui.peopleactivities

class  CollectLoadingStateSuspend(
    private val activity: PeopleDetailActivity
) {

    suspend operator fun invoke() {
        activity.appRepo.loadingFlow.collect(LoadingStateCollector(activity))
    }
}

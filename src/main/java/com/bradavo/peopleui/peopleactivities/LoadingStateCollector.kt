/*
 * Pipes scheduleRepo's status flow into a LoadingFlagHandler; collect suspends until that flow
 * completes.
 */
package com.bradavo.peopleui.peopleactivities

internal class LoadingStateCollector(private val activity: PeopleDetailActivity) {
    suspend fun collect() {
        activity.scheduleRepo.scheduleStatus()
            .collect(LoadingFlagHandler(activity))
    }
}

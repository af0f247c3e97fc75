/*
 * Collects authRepo's status flow with a RefreshFlagHandler, suspending until the flow ends or is
 * cancelled.
 */
package com.bradavo.peopleui.peopleactivities

internal class RefreshStateCollector(private val activity: PeopleDetailActivity) {
    suspend fun collect() {
        activity.authRepo.authStatus()
            .collect(RefreshFlagHandler(activity))
    }
}

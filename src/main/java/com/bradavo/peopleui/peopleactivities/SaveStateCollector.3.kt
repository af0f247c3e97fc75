/*
 * Routes timeRepo's status flow into a SaveFlagHandler, suspending until collection ends.
 */
package com.bradavo.peopleui.peopleactivities

internal class SaveStateCollector(private val activity: PeopleDetailActivity) {
    suspend fun collect() {
        activity.timeRepo.timeStatus()
            .collect(SaveFlagHandler(activity))
    }
}

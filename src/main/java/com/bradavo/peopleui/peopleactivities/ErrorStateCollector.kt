/*
 * Feeds deviceRepo's status flow to an ErrorFlagHandler, suspending the caller until collection
 * finishes or is cancelled.
 */
package com.bradavo.peopleui.peopleactivities

internal class ErrorStateCollector(private val activity: PeopleDetailActivity) {
    suspend fun collect() {
        activity.deviceRepo.deviceStatus()
            .collect(ErrorFlagHandler(activity))
    }
}

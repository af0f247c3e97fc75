/*
 * Sends thingRepo's status flow into a DeleteFlagHandler; collect suspends until that flow ends.
 */
package com.bradavo.peopleui.peopleactivities

internal class DeleteStateCollector(private val activity: PeopleDetailActivity) {
    suspend fun collect() {
        activity.thingRepo.thingStatus()
            .collect(DeleteFlagHandler(activity))
    }
}

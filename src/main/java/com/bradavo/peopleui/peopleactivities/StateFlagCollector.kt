/*
 * Sends deviceFilter's filter status flow to a StateFlagHandler; collect suspends until that flow
 * completes.
 */
package com.bradavo.peopleui.peopleactivities

internal class StateFlagCollector(private val activity: PeopleDetailActivity) {
    suspend fun collect() {
        activity.deviceFilter.filterStatus()
            .collect(StateFlagHandler(activity))
    }
}

package com.bradavo.peopleui.peopleactivities

import parentcontrol.BedtimeViewModel2

/** Reference to [BedtimeViewModel2.startTimeForEveryDay]. */
internal class StartTimeSelectionRef(
    private val receiver: BedtimeViewModel2
) : (String) -> Unit {
    /**
     * Forwards the chosen start time unchanged to startTimeForEveryDay.
     */
    override fun invoke(startTime: String) {
        receiver.startTimeForEveryDay(startTime)
    }
}

package com.bradavo.peopleui.peopleactivities

import parentcontrol.BedtimeViewModel2

/** Reference to [BedtimeViewModel2.setStartTimeEveryDay]. */
internal class StartTimeSelectionRef(
    private val receiver: BedtimeViewModel2
) : (String) -> Unit {
    /**
     * Forwards the chosen start time unchanged to setStartTimeEveryDay.
     */
    override fun invoke(startTime: String) {
        receiver.setStartTimeEveryDay(startTime)
    }
}

/*
 * Wraps the bedtime view model as a string callback that sets the every-day start time.
 */
package com.bradavo.peopleui.peopleactivities

import parentcontrol.BedtimeViewModel2

class StartTimeHandler(
    private val receiver: BedtimeViewModel2
) : (String) -> Unit {

    override fun invoke(startTime: String) {
        receiver.setStartTimeEveryDay(startTime)
    }
}

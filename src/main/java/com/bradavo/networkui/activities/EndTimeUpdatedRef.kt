package com.bradavo.networkui.activities

import app.qos2.PriorityScheduleViewModel

/**
 * Forwards each end time string to the schedule view model unchanged.
 */
internal class EndTimeUpdatedRef(
    private val receiver: PriorityScheduleViewModel
) : Function1<String, Unit> {
    override fun invoke(it: String) = receiver.endTimeUpdated(it)
}

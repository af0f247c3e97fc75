package com.bradavo.peopleui.peopleactivities

internal class ObserveStateCoroutine(
    private val activity: ExperienceIQActivity
) {
    // The flow never completes, so this suspends until cancelled.
    suspend fun observe() {
        // Each call builds a new BusyStateCollector, which holds only the activity reference.
        activity.stationViewModel.busyFlow.collect(BusyStateCollector(activity))
    }
}

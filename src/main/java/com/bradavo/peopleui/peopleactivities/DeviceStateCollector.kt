/*
 * Feeds the pending assignment's device-state flow into a SheetVisibilityCollector, suspending
 * while collection runs.
 */
package com.bradavo.peopleui.peopleactivities

class DeviceStateCollector(private val activity: ExperienceIQActivity) {

    suspend operator fun invoke() {
        activity.assignmentPending.deviceState().collect(SheetVisibilityCollector(activity))
    }
}

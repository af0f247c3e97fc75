/*
 * Marks adding as in progress, passes each device in the devices view model's current list to the
 * priorities view model, starts j() on the add-device sheet state, refreshes priorities and clears
 * the flag.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

internal class AddDeviceLoopAction(
    private val activity: MyPrioritiesActivity
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.isAddingDevices.value = true
        // With no list, the loop is skipped and every later step still runs.
        val devices = activity.devicesViewModel.deviceList.value?.devices ?: emptyList()
        // Adds every listed device, waiting one second after each.
        for (device in devices) {
            activity.prioritiesViewModel.addDevice(device.deviceId ?: "")
            delay(1000L)
        }
        // This job is not awaited, so refreshPriorities and the flag reset run without waiting for
        // j() to finish.
        activity.coroutineScope.launch {
            activity.sheetStateForAddDevicePriorityDialog.j()
        }.invokeOnCompletion {
            // The dialog flag is cleared only after the job completes and only while k() returns
            // false.
            if (!activity.sheetStateForAddDevicePriorityDialog.k()) {
                activity.showAddDevicePriorityDialog.value = false
            }
        }
        activity.prioritiesViewModel.refreshPriorities()
        activity.isAddingDevices.value = false
    }
}

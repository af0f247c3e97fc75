/*
 * Suspends while collecting the device repository's device flow, passing each value to a
 * RetryCollector.
 */
package com.bradavo.networkui.activities

class DeviceFlowCollector(
    private val activity: MyNetworkActivity
) {
    suspend operator fun invoke() {
        activity.getDeviceRepository().getDeviceFlow().collect(RetryCollector(activity))
    }

}

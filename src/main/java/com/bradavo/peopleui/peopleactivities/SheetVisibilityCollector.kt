package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

class SheetVisibilityCollector(private val activity: ExperienceIQActivity): FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        handleLoading(value)
    }

    private fun handleLoading(value: Boolean) {
        // True clears the error message and errorVisible. False shows the device-state error and sets
        // errorVisible to true.
        if(value) {
            activity.errorText.value = ""
            activity.errorVisible.value = false
        } else {
            val uploadDevicesWifiNetworkErrMsg = activity.getString(StringResources.deviceStateError)
            activity.errorText.value = uploadDevicesWifiNetworkErrMsg
            activity.errorVisible.value = true
        }
    }
}

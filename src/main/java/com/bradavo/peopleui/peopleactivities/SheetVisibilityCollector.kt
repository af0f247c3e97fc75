package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

class SheetVisibilityCollector(private val activity: ExperienceIQActivity): FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        handleLoading(value)
    }

    private fun handleLoading(value: Boolean) {
        // True clears the error message and uploading. False shows the device-state error and sets
        // uploading to true.
        if(value) {
            activity.errorMessageState.value = ""
            activity.uploading.value = false
        } else {
            val uploadDevicesWifiNetworkErrMsg = activity.getString(StringResources.deviceStateError)
            activity.errorMessageState.value = uploadDevicesWifiNetworkErrMsg
            activity.uploading.value = true
        }
    }
}

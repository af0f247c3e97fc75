/*
 * Turns each emitted subscriber search result into updates of the activity's shared state holders,
 * reached through MyNetworkActivity's static accessors. emit only forwards to handleState, so the
 * collector keeps no state of its own. Loading raises the loading flag. Success stores the
 * response in the primary state and then asks the device repository for status and info on each
 * device of the first record. Error clears loading, raises the error flag and publishes a mapped
 * error as the pending state.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import model2.ApigeeSubscriberSearchResponse as SubscriberSearchResponse
import kotlinx.coroutines.flow.FlowCollector

class ClientListCollector(activity:MyNetworkActivity) : FlowCollector<Result<SubscriberSearchResponse>?> {
     private final val activity:MyNetworkActivity
     init {
        this.activity = activity
     }
     override suspend fun emit(state: Result<SubscriberSearchResponse>?) {
        handleState(state)
    }

    private fun handleState(state:Result<SubscriberSearchResponse>?) {
        when(state) {
            is Result.Loading -> {
                MyNetworkActivity.getLoadingFlag(activity).value = true
            }
            is Result.Success -> {
                MyNetworkActivity.getLoadingFlag(activity).value = false
                // The new primary state is a copy of the current one with only the response
                // replaced, so its other fields are kept. The device loop below reads from this
                // freshly written value.
                MyNetworkActivity.getPrimaryState(activity).value = MyNetworkActivity.getPrimaryState(activity).value.copy(apigeeDeviceStatusResponse = state.data)
                // Request status and info for every device of the first record
                MyNetworkActivity.getPrimaryState(activity).value.apigeeDeviceStatusResponse?.records?.getOrNull(0)?.devices?.forEach{
                    // Each device triggers two repository calls, status then info. An empty record
                    // list or device list fetches nothing, and a null device id is formatted by
                    // the string template into the text null.
                    MyNetworkActivity.getDeviceRepository(activity).fetchDeviceStatus(accessToken = activity.getAccessToken(), apiIntegrationKey = activity.getApigeeClientId(), deviceId = "${it.deviceId}")

                    MyNetworkActivity.getDeviceRepository(activity).fetchDeviceInfo(accessToken = activity.getAccessToken(), apiIntegrationKey = activity.getApigeeClientId(), orgId = activity.getOrgId(),
                            deviceId = "${it?.deviceId}")

                }
            }
            is Result.Error -> {
                MyNetworkActivity.getLoadingFlag(activity).value = false
                MyNetworkActivity.getErrorFlag(activity).value = true
                MyNetworkActivity.getPendingState(activity).value = activity.mapGenericError(state.errorType, state.errorDesc)
            }
            else -> {
                // Reached for a null emission, and for any other Result kind, clearing both flags
                // and leaving the stored data as it is.
                MyNetworkActivity.getLoadingFlag(activity).value = false
                MyNetworkActivity.getErrorFlag(activity).value = false
            }
        }
    }
}

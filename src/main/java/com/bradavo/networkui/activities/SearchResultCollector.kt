/*
 * Turns each Result from a search flow into updates on the activity's shared state: primaryState,
 * loadingState, errorState and pendingState. On success it stores a fresh device config, then
 * either asks deviceRepository to load devices for the subscriber ID or ends loading and flags an
 * error when no service items exist.
 */
package com.bradavo.networkui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import resources.Strings

/**
 * Custom FlowCollector for search result state.
 *
 * Handles:
 * - Success: Updates device config and loads connected devices if subscriber ID available
 * - Error: Sets error state with message
 * - Loading: Sets loading state
 * - Else: Resets loading and error states
 */
internal class SearchResultCollector(
    private val activity: MyNetworkActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) = handleState(value)

    suspend fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                activity.primaryState.value = activity.primaryState.value.copy(
                    deviceConfig = activity.deviceRepository.getDeviceConfig()
                )
                // An empty servifyDetailValue means no subscriber is known, so devices cannot be
                // loaded.
                val subscriberId = activity.primaryState.value.servifyDetailValue
                if (subscriberId.isNotEmpty()) {
                    // loadingState is not cleared in this branch.
                    activity.deviceRepository.loadDevices(subscriberId)
                } else {
                    activity.loadingState.value = false
                    // The error is raised only when there is neither a subscriber ID nor any
                    // service item.
                    if (activity.primaryState.value.getServiceItems(activity).isEmpty()) {
                        activity.pendingState.value = activity.getString(Strings.noServiceItems)
                        activity.errorState.value = true
                    }
                }
            }
            is Result.Error -> {
                activity.loadingState.value = false
                activity.errorState.value = true
                activity.pendingState.value = activity.mapGenericError(result.errorType, result.errorDesc)
            }
            is Result.Loading -> {
                activity.loadingState.value = true
            }
            else -> {
                // Any other Result clears both flags but leaves pendingState unchanged.
                activity.loadingState.value = false
                activity.errorState.value = false
            }
        }
    }
}

/*
 * Turns each emitted request Result into writes on the activity's shared state: Loading sets
 * isValidName true, every other outcome sets it false, Error also sets showRtl and puts the mapped
 * error text in profileImage, and Success starts a reload.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/** Result collector that reloads devices or device groups on success, depending on the schedule state. */
internal class ActionResultCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<*>> {
    /**
     * @param result: state of the request
     */
    private suspend fun handleAction(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                activity.isValidName.value = false
                // start load
                if (activity.scheduleState.value.isLimitEnabled()) {
                    activity.deviceFilter.loadDevices()
                } else {
                    activity.deviceFilter.loadDeviceGroups()
                }
            }
            is Result.Error -> {
                activity.isValidName.value = false
                activity.showRtl.value = true
                activity.profileImage.value = activity.mapGenericError(result.errorType, result.errorDesc)
            }
            is Result.Loading -> {
                activity.isValidName.value = true
            }
            else -> {
                activity.isValidName.value = false
                activity.showRtl.value = false
            }
        }
    }

    override suspend fun emit(value: Result<*>) {
        handleAction(value)
    }
}

/*
 * Receives heartbeat results from a flow. On success it saves the activity's current OS version,
 * notification status, timestamp, app version and the returned hour count to the application's
 * preferences. On error it logs the error type and description.
 */
package com.bradavo.peopleui.peopleactivities

import app.core.IMainApplication
import kotlinx.coroutines.flow.FlowCollector
import model.HearBeatResponse
import app.network.error.Result

class HeartBeatCollector(private val activity: PeopleActivity) : FlowCollector<Result<HearBeatResponse?>> {
    override suspend fun emit(value: Result<HearBeatResponse?>) {
        handleHeartBeat(value)
    }

    /**
     * Result subtypes other than Success and Error fall through the empty else branch and are
     * ignored.
     */
    private suspend fun handleHeartBeat(result: Result<HearBeatResponse?>) {
        when (result) {
            is Result.Success -> {
                with((activity.application as IMainApplication).preferences()) {
                    // Each value is cast to a fixed type, so a state holding another type, or
                    // null, makes the cast throw and the remaining keys are not saved.
                    saveString("OS_VERSION", activity.osVersionState.value as String)
                    saveBoolean("NOTIFICATION_STATUS", activity.notificationStatusState.value as Boolean)
                    saveLong("TIME_STAMP", activity.timeStampState.value as Long)
                    saveString("APP_VERSION", activity.appVersionState.value as String)
                    val data = result.data
                    // A null response or null hours is saved as 0L.
                    saveLong("HEART_BEAT_HOURS", data?.hours ?: 0L)
                }
            }

            is Result.Error -> {
                (activity.application as IMainApplication).logger().log("Heart Beat Error Type :", result.errorType.toString())
                (activity.application as IMainApplication).logger().log("Heart Beat Error Description :", result.errorDesc.toString())
            }

            else -> {}
        }
    }
}

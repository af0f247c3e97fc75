/*
 * Collects heartbeat results from a flow. An error is logged through the host application's logger
 * as two entries, first the type and then the description. A success writes the activity's current
 * OS version, notification, timestamp and app version states into the key-value store, together
 * with the hour count from the response. Any other result kind is ignored.
 */
package com.bradavo.thingsui.activities

import app.core.HostApplication
import app.network.error.Result
import model.HearBeatResponse
import kotlinx.coroutines.flow.FlowCollector

internal class ThingsActivityHeartBeatCollector(
    private val activity: ThingsActivity,
) : FlowCollector<Result<HearBeatResponse>> {
    /**
     * Forwards each emitted value, so handleHeartBeat can also be called directly with the same
     * effect.
     */
    override suspend fun emit(value: Result<HearBeatResponse>) {
        handleHeartBeat(value)
    }

    suspend fun handleHeartBeat(state: Result<HearBeatResponse>) {
        when (state) {
            is Result.Error -> {
                (activity.application as HostApplication).logger.log(
                    "Heart Beat Error Type :",
                    "${state.errorType}",
                )
                (activity.application as HostApplication).logger.log(
                    "Heart Beat Error Description :",
                    "${state.errorDesc}",
                )
            }
            is Result.Success -> {
                // The first four values are read from activity state when the result arrives, not
                // from the response.
                val container = (activity.application as HostApplication).keyValueStore
                container.putString("OS_VERSION", activity.osVersionState.value)
                container.putBoolean("NOTIFICATION_STATUS", activity.notificationState.value)
                container.putLong("TIME_STAMP", activity.lastHeartbeatState.value)
                container.putString("APP_VERSION", activity.appVersionState.value)
                // A null hours value is stored as 0.
                container.putLong("HEART_BEAT_HOURS", state.data.hours ?: 0L)
            }
            else -> {}
        }
    }
}

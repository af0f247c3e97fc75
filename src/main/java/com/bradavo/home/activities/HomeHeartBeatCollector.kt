/*
 * Handles heartbeat Results. On success, it writes the activity's OS version, notification status,
 * last heartbeat time and app version, plus the response's hours, into the application's key-value
 * store. On error, it logs the error type and description.
 */
package com.bradavo.home.activities

import app.network.error.Result
import app.core.IBaseApplication
import kotlinx.coroutines.flow.FlowCollector
import model.HearBeatResponse

class HomeHeartBeatCollector(private val activity: HomeActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        // Loading and any other Result state are ignored.
        when (val result = value) {
            is Result.Success -> {
                // Success writes go to keyValueStore, while the error branch uses the
                // application's separate logger.
                val logger = (activity.application as IBaseApplication).keyValueStore
                val osVersion = activity.osVersion.value
                logger.putString("OS_VERSION", osVersion)
                val notificationState = activity.notificationEnabled.value
                logger.putBoolean("NOTIFICATION_STATUS", notificationState)
                val timeStampHearBeat = activity.lastHeartbeatTime.value
                logger.putLong("TIME_STAMP", timeStampHearBeat)
                val appVersionName = activity.appVersion.value
                logger.putString("APP_VERSION", appVersionName)
                // A null response stores 0 as the hours value.
                logger.putLong("HEART_BEAT_HOURS", (result.data as HearBeatResponse?)?.hours ?: 0L)
            }
            is Result.Error -> {
                (activity.application as IBaseApplication).logger
                    .log("Heart Beat Error Type :", result.errorType.toString())
                (activity.application as IBaseApplication).logger
                    .log("Heart Beat Error Description :", result.errorDesc.toString())
            }
            else -> {}
        }
    }
}

/*
 * Saves a snapshot to the application's data store when a heartbeat succeeds, and logs the error
 * when it fails. Loading and any other Result are ignored. The stored values are the activity's
 * own current state plus the hours value from the response payload.
 */
package com.bradavo.networkui.activities

import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.flow.FlowCollector
import model.HearBeatResponse
import app.network.error.Result

class HeartBeatCollector(private val activity: MyNetworkActivity) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) { handleHeartBeat(value) }

    private suspend fun handleHeartBeat(response: Result<*>) {
        when (response) {
            is Result.Success -> {
                // This cast throws if the application does not implement IBradavoApplication.
                val i = activity.application as IBradavoApplication
                val store = i.dataStore()

                // These four values come from the activity's state, not from the response, so they
                // record what was current when the success arrived.
                store.putString("OS_VERSION", activity.osVersion.value)
                store.putBoolean("NOTIFICATION_STATUS", activity.notificationStatus.value)
                store.putLong("TIME_STAMP", (activity.heartBeatTimeStamp.value))
                store.putString("APP_VERSION", (activity.appVersion.value))

                // A null payload stores 0 hours. Data of any other type throws here, after the
                // four keys above have already been written.
                val r = response.data as HearBeatResponse?
                val h = r?.hours ?: 0L
                store.putLong("HEART_BEAT_HOURS", h)
            }

            is Result.Error -> {
                (activity.application as IBradavoApplication).logger()
                    .log("Heart Beat Error Type :", response.errorType.toString())
                (activity.application as IBradavoApplication).logger()
                    .log("Heart Beat Error Description :", response.errorDesc.toString())
            }

            else -> {}
        }
    }
}

/*
 * Feeds every connectivity value into a ConnectionStatusCollector until collection ends.
 */
package com.bradavo.home.activities

internal class StatusFlowCollector(private val activity: HomeActivity) {
    suspend fun invokeSuspend() {
        activity.preferencesService.networkConnectedFlow.collect(ConnectionStatusCollector(activity))
    }
}

/*
 * Turns Result emissions for router map details into activity state. On success it stores the
 * router map in uiState and runtimeState, then calls applyFlags with the result's cached flag and
 * the activity's shouldReload. On failure it shows a message built by callTranslateErrorMessage,
 * and Loading raises loadingState.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import model.DashboardRouterMapModel

class DetailsStateCollector(
    private val activity: MyNetworkActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success<*> -> {
                activity.loadingState.value = false
                // Null data falls back to an empty DashboardRouterMapModel, so routerMap is never
                // set to null here. Non-null data of another type fails the cast with a
                // ClassCastException.
                activity.uiState.value =
                    activity.uiState.value.copy(
                        routerMap = value.data as DashboardRouterMapModel?
                            ?: DashboardRouterMapModel()
                    )
                // The raw data, or an empty model when absent, is also kept in runtimeState under "ROUTER_MAP".
                activity.runtimeState.put(
                    "ROUTER_MAP",
                    value.data ?: DashboardRouterMapModel()
                )
                activity.applyFlags(value.cached, activity.shouldReload)

            }

            is Result.Error -> {

                activity.loadingState.value = false
                activity.errorState.value = true
                activity.pendingState.value = activity.callTranslateErrorMessage(
                    activity,
                    value.errorType,
                    value.errorDesc
                )

            }

            is Result.Loading -> {
                activity.loadingState.value = true
            }

            else -> {
                // Other Result subtypes clear only errorState and leave loadingState unchanged.
                activity.errorState.value = false
            }
        }
    }
}

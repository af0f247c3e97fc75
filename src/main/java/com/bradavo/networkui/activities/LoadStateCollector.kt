/*
 * Reacts to a loading step whose success triggers loadAllData on the activity. Loading sets
 * loadingState to false rather than true, so this step never shows the indicator itself.
 */
package com.bradavo.networkui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class LoadStateCollector(
    private val activity: MyNetworkActivity
) :
    FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success<*> -> {

                activity.loadingState.value = false
                activity.loadAllData()
            }

            is Result.Error -> {
                activity.loadingState.value = false
                // Failure sets errorState2, not errorState, so the error flag is unchanged.
                activity.errorState2.value = true
                activity.pendingState.value =
                    activity.mapGenericError(value.errorType, value.errorDesc)
            }

            is Result.Loading -> {
                activity.loadingState.value = false
            }

            else -> {
                activity.loadingState.value = false
                // Other subtypes clear errorState but not errorState2, so a failure flag set by
                // this collector stays set.
                activity.errorState.value = false
            }
        }
    }
}

/*
 * Handles a request Result by clearing the stored bedtime response and reloading persona bedtimes
 * on success, and otherwise by mirroring loading and error state onto the activity's isValidName,
 * showRtl and profileImage.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class LoadStateCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<*>> {
    /**
     * @param result: state of the request; on success the persona bedtimes are reloaded
     */
    private suspend fun handleLoadState(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                // clear the stored response before reloading
                activity.scheduleState.value = activity.scheduleState.value.copy(bedTimeMultipleResponse = null)
                activity.isValidName.value = false
                // start load
                activity.deviceRepo.loadPersonaBedtimes()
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
                // Any Result that is not Success, Error or Loading resets both flags but keeps the
                // last error text in profileImage.
                activity.isValidName.value = false
                activity.showRtl.value = false
            }
        }
    }

    override suspend fun emit(value: Result<*>) {

        // Each value is handled fully before emit returns, so results are processed one at a time
        // in flow order.
        handleLoadState(value)
    }
}

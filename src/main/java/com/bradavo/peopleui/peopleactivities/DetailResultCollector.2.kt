/*
 * Stores the bedtime response carried by a successful Result in the activity's colorState and
 * mirrors the request state onto isValidName, showRtl and profileImage; unlike the other result
 * collectors it starts no reload after success.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.BedTimeMultipleResponse

/** Result collector that stores the loaded bedtime response in the activity state. */
internal class DetailResultCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<*>> {
    /**
     * @param result: state of the request
     */
    private suspend fun handleResult(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                // Success data must be a BedTimeMultipleResponse or the cast throws
                // ClassCastException; copy keeps every other colorState field and assigns a new
                // state object so observers see the change.
                activity.colorState.value = activity.colorState.value.copy(bedTimeMultipleResponse = result.data as BedTimeMultipleResponse)
                activity.isValidName.value = false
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
        handleResult(value)
    }
}

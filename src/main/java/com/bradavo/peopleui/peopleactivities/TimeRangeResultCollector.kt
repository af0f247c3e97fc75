/*
 * Handles a request Result so that Loading sets isValidName, Success clears it and calls
 * loadPersonaBedtimes, and Error stores the translated error in profileImage before choosing where
 * else to report it.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

/** Result collector that reloads the persona bedtimes on success. */
internal class TimeRangeResultCollector(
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
                activity.deviceRepo.loadPersonaBedtimes()
            }
            is Result.Error -> {
                activity.isValidName.value = false
                activity.profileImage.value =
                    activity.translateTimeError(result.errorType, result.errorDesc)
                // When isValidUrl returns true for the translated text, that text is copied into
                // uiState.errorMessage and showRtl is left unchanged; otherwise showRtl is set
                // true and uiState keeps its old errorMessage.
                if (activity.isValidUrl(activity.profileImage.value)) {
                    val updatedProfileList = activity.deviceRepo.uiState.value.copy(errorMessage = activity.translateTimeError(result.errorType, result.errorDesc))
                    activity.deviceRepo.uiState.value = updatedProfileList
                } else {
                    activity.showRtl.value = true
                }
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

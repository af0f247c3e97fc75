/*
 * Turns each Result emitted by a flow into activity state: the deleting flag follows the loading
 * state, success refreshes the view model, and errors publish a mapped message.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class UiStateCollector(private val activity: ExperienceIQActivity): FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleResult(value)
    }
    private suspend fun handleResult(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                activity.deleting.value=false
                activity.viewModel.refresh()
            }

            is Result.Error -> {
                activity.deleting.value=false
                activity.uploading.value=true
                activity.errorMessage.value = activity.mapGenericError(result.errorType,result.errorDesc)
            }
            is Result.Loading->{
                // Only Loading sets deleting to true; every other branch clears it.
                activity.deleting.value=true
            }

            else -> {
                activity.deleting.value=false
                activity.uploading.value=false
            }
        }
    }
}

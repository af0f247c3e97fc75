/*
 * Maps each emitted network Result onto state holders owned by a PeopleDetailActivity, holding no
 * state of its own.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

class UiStateCollector(
    private val activity: PeopleDetailActivity
) :FlowCollector<Result<*>>{
    override suspend fun emit(result: Result<*>) {
        when(result){
            is Result.Success -> {
                activity.getAuthRepo().refresh()
            }
            is Result.Error -> {
                activity.getNameValidState().value = false
                activity.getLoadingState().value = activity.getDescriptionState().value
                // Error type and description go through the activity's translation before landing
                // in the image holder.
                activity.getImageState().value = activity.translateAppMessage(result.errorType,result.errorDesc)
            }
            is Result.Loading -> {
                activity.getNameValidState().value = true
            }
            else -> {
                activity.getNameValidState().value = false
                activity.getLoadingState().value = false
            }
        }
    }

}

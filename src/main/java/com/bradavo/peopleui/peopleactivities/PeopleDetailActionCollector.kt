/*
 * Turns a stream of action results into updates on the activity's shared state holders. Loading
 * sets nameValidState, and every other outcome clears it. Success shows the profile-deleted string
 * and passes the current model's name to notifyProfileDeleted. Errors set loadingState and put the
 * mapped error into imageState, and any other result clears loadingState.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import app.people.PeopleDetailUiModel
import resources.StringRes

class PeopleDetailActionCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<*>> {

    /**
     * Each value is handled in place, so the upstream emit suspends until handleState finishes.
     */
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    suspend fun handleState(result: Result<*>) {
        when (result) {
            is Result.Success -> {
                activity.showMessage(activity.getString(StringRes.profileDeleted))
                activity.nameValidState.value = false
                val uiModel = activity.appsState.value
                activity.notifyProfileDeleted(uiModel.getName())
            }

            is Result.Error -> {
                activity.nameValidState.value = false
                activity.loadingState.value = true
                activity.imageState.value = activity.mapGenericError(result.errorType, result.errorDesc)
            }

            is Result.Loading ->
                activity.nameValidState.value = true

            else -> {
                activity.nameValidState.value = false
                activity.loadingState.value = false
            }
        }
    }
}

/*
 * Maps a Result flow onto the activity's state. On Success, the payload is cast to
 * ContentRestrictionModelResponse and stored in disabledState. Loading sets nameValidState to
 * true, and every other case sets it false. On Error, loadingState is set to true and imageState
 * gets the message from mapGenericError.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.ContentRestrictionModelResponse
import app.network.error.Result

class DetailResultCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {

        when (value) {

            is Result.Success -> {

                val current = activity.disabledState.value

                // The `as` cast throws if the Success payload is not a
                // ContentRestrictionModelResponse. A copy is assigned so that observers of
                // disabledState see a new value.
                activity.disabledState.value =
                    current.copy(
                        contentRestrictionModelResponse =
                            value.data as ContentRestrictionModelResponse
                    )

                activity.nameValidState.value = false
            }

            is Result.Error -> {

                activity.nameValidState.value = false
                // The error raises loadingState to true, the same value LoadingStateCollector sets
                // when it shows its status text.
                activity.loadingState.value = true

                activity.imageState.value =
                    activity.mapGenericError(
                        value.errorType,
                        value.errorDesc
                    )
            }

            is Result.Loading -> {

                activity.nameValidState.value = true
            }

            else -> {

                // This branch is for Result subtypes that are not matched above.
                activity.nameValidState.value = false
                activity.loadingState.value = false
            }
        }
    }
}

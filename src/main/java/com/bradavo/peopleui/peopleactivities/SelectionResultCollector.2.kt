/*
 * Handles a Result flow. On Success, the payload is stored as savedAppResponse in repeatState. On
 * Error, savedAppResponse is reset to an empty AppSearchResponse. Loading sets nameValidState to
 * true, and every other case sets it false.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.AppSearchResponse
import app.network.error.Result

class  SelectionResultCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {

        when (value) {

            is Result.Success -> {

                activity.nameValidState.value = false

                val current = activity.repeatState.value

                // The `as` cast throws if the Success payload is not an AppSearchResponse.
                activity.repeatState.value =
                    current.copy(
                        savedAppResponse =
                            value.data as AppSearchResponse
                    )
            }

            is Result.Error -> {

                // The reset happens before the redesign check, so the saved response is cleared in
                // both UI modes.
                activity.repeatState.value =
                    activity.repeatState.value.copy(
                        savedAppResponse = AppSearchResponse()
                    )

                activity.nameValidState.value = false

                // When isRedesignEnabled() returns true, loadingState and imageState are left
                // untouched on Error.
                if (!activity.isRedesignEnabled()) {

                    activity.loadingState.value =
                        activity.descriptionState.value

                    activity.imageState.value =
                        activity.translateAppMessage(
                            value.errorType,
                            value.errorDesc
                        )
                }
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

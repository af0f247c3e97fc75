/*
 * Handles a Result flow. On Success it calls timeRepo.refresh() and changes no flags. Loading sets
 * nameValidState to true. Error clears nameValidState, sets loadingState to true and shows the
 * text from mapGenericError in imageState.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class  RefreshResultCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {

        when (value) {

            is Result.Success -> {

                // On Success, nameValidState is left unchanged, so a true value set by an earlier
                // Loading emission stays true.
                activity.timeRepo.refresh()
            }

            is Result.Error -> {

                activity.nameValidState.value = false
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

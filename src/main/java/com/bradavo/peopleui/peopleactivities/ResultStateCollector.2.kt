/*
 * Handles a Result flow. Success clears nameValidState and then calls
 * settingsRepo.refreshSettings(). Loading sets nameValidState to true. Error sets loadingState to
 * true and puts the mapGenericError text in imageState.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

class  ResultStateCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {

        when (value) {

            is Result.Success -> {

                activity.nameValidState.value = false
                // The flag is cleared before this call, so it is already false even if the refresh
                // suspends or throws.
                activity.settingsRepo.refreshSettings()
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

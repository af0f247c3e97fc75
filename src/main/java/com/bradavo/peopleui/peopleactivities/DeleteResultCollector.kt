/*
 * Turns each Result from a flow into updates of the activity's observable state. Loading sets
 * nameValidState to true, and the other branches set it to false. Success shows a message chosen
 * from the selected schedule, clears the app search response held in repeatState, and then asks
 * authRepo to reload schedules. Error copies descriptionState's flag into loadingState and puts a
 * translated error text into imageState. Any other Result subtype sets both nameValidState and
 * loadingState to false.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.AppSearchResponse
import resources.StringRes
import app.network.error.Result

class  DeleteResultCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {

        // The checks run in order, so an all-day schedule gets the all-day message whatever its
        // start time is.
        when (value) {

            is Result.Success -> {

                // The message depends on whether the schedule is all-day or starts at a day boundary
                val message =
                    if (activity.authRepo.selectedSchedule.isAllDay) {

                        activity.getString(StringRes.allDayMessage)

                    } else if (
                        activity.authRepo.selectedSchedule.startTime != "00:00" &&
                        activity.authRepo.selectedSchedule.startTime != "24:00"
                    ) {

                        activity.getString(StringRes.timeRangeMessage)

                    } else {

                        activity.getString(StringRes.midnightMessage)
                    }

                activity.showMessage(message)

                // Replacing the value with a copy, instead of changing it in place, is what lets
                // observers of repeatState see a new value.
                activity.repeatState.value =
                    activity.repeatState.value.copy(
                        appSearchResponse = AppSearchResponse()
                    )

                // This reload runs after the message is shown and the search response is reset, so
                // both happen even if the reload suspends.
                activity.authRepo.reloadSchedules()
            }

            is Result.Error -> {

                // loadingState is not set to a fixed value here. It takes whatever
                // descriptionState holds when the error arrives.
                activity.nameValidState.value = false

                activity.loadingState.value =
                    activity.descriptionState.value

                activity.imageState.value =
                    activity.translateAppMessage(
                        value.errorType,
                        value.errorDesc
                    )
            }

            is Result.Loading -> {

                activity.nameValidState.value = true
            }

            else -> {

                // This branch covers any Result subtype not matched above and clears both flags.
                activity.nameValidState.value = false
                activity.loadingState.value = false
            }
        }
    }
}

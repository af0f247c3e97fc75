/*
 * Handles the Result of a save. Success shows the save-success message, then either uploads a
 * pending image or, when none is pending, resets locationState, fetches the profile or persona
 * summary and refreshes the schedule. Error shows text from translateDeviceMessage and sets
 * loadingState. Loading and other values only toggle the flags.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import resources.StringRes

internal class StateCollector(
    private val activity: PeopleDetailActivity,
) : FlowCollector<Result<*>> {

    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private suspend fun handleState(value: Result<*>) {
        when (value) {
            is Result.Loading -> {
                // Show loading state
                activity.nameValidState.value = true
            }

            is Result.Success<*> -> {
                // Success state
                activity.showMessage(activity.getString(StringRes.save_success))
                activity.nameValidState.value = false

                // Upload a pending image first, otherwise refresh the summaries
                val appsToSet = activity.detailRepo.getPendingImage()

                // When a pending image exists, only the upload runs; the summaries and the
                // schedule refresh happen here only when nothing is pending.
                if(appsToSet != null) {
                    activity.detailRepo.uploadImage(appsToSet)
                } else {
                    activity.locationState.value = false
                    if(activity.appsState.value.isPeopleAvailable) {
                        // The selection is reset to 0 before the label is read, so the summary is
                        // always fetched for the label at index 0.
                        activity.selectedIndex.value = 0
                        activity.settingsRepo.fetchProfileSummary(activity.getLabelForIndex(activity.selectedIndex.value))
                    } else {
                        activity.settingsRepo.fetchPersonaSummary(activity.settingsRepo.getUserId(), activity.searchQueryState.value)
                    }

                    activity.onScheduleRefresh()
                }
            }

            is Result.Error -> {
                // Error state, show error message
                activity.nameValidState.value = false
                activity.imageState.value = activity.translateDeviceMessage(value.errorType, value.errorDesc)

                activity.loadingState.value = true
            }

            else -> {
                activity.nameValidState.value = false
                activity.loadingState.value = false
            }
        }
    }
}

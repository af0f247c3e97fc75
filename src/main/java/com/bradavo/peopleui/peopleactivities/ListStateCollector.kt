/*
 * Reacts to a list operation's Result. On Success it clears both flags, refreshes the activity and
 * requests a summary. It then either saves pending apps or refreshes the schedule.
 * appsState.isPeopleAvailable decides between the profile and the device/persona calls at both
 * steps. Loading, Error and other values only update nameValidState, loadingState and imageState.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class ListStateCollector(private val activity: PeopleDetailActivity) : FlowCollector<Result<*>> {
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
                activity.nameValidState.value = false
                activity.loadingState.value = false
                activity.refreshAll()

                if(activity.appsState.value.isPeopleAvailable) {
                    // The profile summary is requested for the label that getLabelForIndex gives
                    // for the current selection.
                    activity.settingsRepo.fetchProfileSummary(activity.getLabelForIndex(activity.selectedIndex.value))
                } else {
                    // The persona summary is keyed by the user id and the current search query.
                    activity.settingsRepo.fetchPersonaSummary(activity.settingsRepo.getUserId(), activity.searchQueryState.value)
                }

                // Save pending apps if there are any, otherwise refresh the schedule
                if(activity.appsState.value.isPeopleAvailable) {
                    // takeIf turns an empty list into null, so both a null and an empty items list
                    // fall through to onScheduleRefresh instead of saving.
                    val appsToUse = activity.appRepo.getProfileApps().items?.takeIf { it.isNotEmpty() }
                    if(appsToUse != null) {
                        activity.appRepo.saveProfileApps(activity.appRepo.getProfileApps())
                    } else {
                        activity.onScheduleRefresh()
                    }
                } else {
                    val appsToUse = activity.appRepo.getDeviceApps().items?.takeIf { it.isNotEmpty() }

                    if(appsToUse != null) {
                        activity.appRepo.saveDeviceApps(activity.appRepo.getDeviceApps())
                    } else {
                        activity.onScheduleRefresh()
                    }
                }
            }

            is Result.Error -> {
                // Error state, show error message
                activity.nameValidState.value = false
                activity.loadingState.value = true
                activity.imageState.value = activity.mapGenericError(value.errorType, value.errorDesc)
            }

            else -> {
                activity.nameValidState.value = false
                activity.loadingState.value = false
            }
        }
    }
}

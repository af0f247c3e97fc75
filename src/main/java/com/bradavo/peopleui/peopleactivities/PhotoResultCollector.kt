/*
 * Reacts to each Result emitted by a photo-save flow by updating the activity's loading,
 * error-dialog and image-sheet state. On success it logs an event and then either uploads a
 * pending image file or, when none is pending, refreshes people or the profile and closes the
 * image sheet. Errors open a dialog built from the result's code and message, Loading sets the
 * loading flag, and any other result clears loading and hides the error dialog.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import resources.StringRes

private class PhotoResultCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<out Any>> {
    override suspend fun emit(value: Result<out Any>) {
        when (value) {
            is Result.Success -> {
                activity.logEvent(activity.getString(StringRes.eventPhotoSaved))
                activity.isLoadingState.value = false
                val file = activity.imageViewModel.getPendingImageFile()
                // With a pending file, the sheet stays open and the selection is kept; the refresh
                // and cleanup run only in the else branch.
                if (file != null) {
                    // A pending image file is uploaded before anything is refreshed
                    activity.imageViewModel.uploadImage(file)
                } else {
                    if (activity.appsState.value.isPeopleAvailable) {
                        // The index is set to 0 before tabFilterFor reads it, so the refresh
                        // always uses the first tab's filter.
                        activity.selectedTabIndex.value = 0
                        activity.settingsRepo.refreshPeople(activity.tabFilterFor(activity.selectedTabIndex.value))
                    } else {
                        activity.settingsRepo.refreshProfile(
                            activity.settingsRepo.getUserId(),
                            activity.profileIdState.value
                        )
                    }
                    activity.clearSelectedImage()
                    activity.showImageSheetState.value = false
                }
            }
            is Result.Error -> {
                activity.isLoadingState.value = false
                activity.errorDialogState.value = activity.buildErrorDialog(value.errorCode, value.errorMessage)
                activity.showErrorDialogState.value = true
            }
            is Result.Loading -> {
                activity.isLoadingState.value = true
            }
            else -> {
                activity.isLoadingState.value = false
                activity.showErrorDialogState.value = false
            }
        }
    }
}

/*
 * Handles each Result from an image-update flow. Success logs the update with the selected image
 * type, clears loading, hides the image sheet, refreshes people or the profile, and then clears
 * the selected image. Error fills and shows the error dialog, Loading sets the loading flag, and
 * any other result clears loading and hides the error dialog.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import resources.StringRes

private class ProfileStateCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<out Any>> {
    override suspend fun emit(value: Result<out Any>) {
        when (value) {
            is Result.Success -> {
                // This when is used as a value, so it must cover every ImageType; a new image type
                // needs its own branch here.
                val imageType = when (activity.selectedImageType()) {
                    PeopleDetailActivity.ImageType.AVATAR -> "Avatar"
                    PeopleDetailActivity.ImageType.PHOTO -> "Photo"
                    PeopleDetailActivity.ImageType.EMPTY -> ""
                }
                activity.logEventWithParams(
                    activity.getString(StringRes.eventImageUpdated),
                    mapOf(activity.getString(StringRes.paramImageType) to imageType)
                )
                activity.isLoadingState.value = false
                activity.showImageSheetState.value = false
                if (activity.appsState.value.isPeopleAvailable) {
                    // Resetting the index to 0 first means tabFilterFor builds the refresh filter
                    // for the first tab.
                    activity.selectedTabIndex.value = 0
                    activity.settingsRepo.refreshPeople(activity.tabFilterFor(activity.selectedTabIndex.value))
                } else {
                    activity.settingsRepo.refreshProfile(
                        activity.settingsRepo.getUserId(),
                        activity.profileIdState.value
                    )
                }
                activity.clearSelectedImage()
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

/*
 * Collects image-update Results and drives the activity's UI state from them. A success logs the
 * image type, clears loading and the image sheet, refreshes the people list or the profile, and
 * clears the selected image. An error builds and shows a dialog from the result's code and
 * message, Loading raises the loading flag, and any other value clears loading and the error
 * dialog.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import resources.StringRes

private class UiStateCollector(
    private val activity: PeopleDetailActivity
) : FlowCollector<Result<out Any>> {
    override suspend fun emit(value: Result<out Any>) {
        when (value) {
            is Result.Success -> {
                // The when is an expression, so it has to list every ImageType; each new type
                // needs a branch here.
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
                    // Set before tabFilterFor is called, so the refresh filter always comes from
                    // tab 0.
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

/*
 * Reacts to each Result emitted by a collected flow by writing the outcome into state held by
 * ExperienceIQActivity. emit passes every value to handleResult, which picks one branch by the
 * Result's type. Success shows a schedule message, empties the edit sheet's search response and
 * confirms the detail sheet. Error restores the upload flag and sets an error. Loading raises
 * deleting.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.AppSearchResponse
import resources.StringRes
import app.network.error.Result
import app.people.ApplicationUiModel

class ExperienceIQActivityH0Collector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleResult(value)
    }

    suspend fun handleResult(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                // Times at either end of the day get their own message
                val message = if (activity.detailSheetState.formState.isAllDay) {
                    // isAllDay is checked first, so an all-day form gets this message whatever
                    // startTime holds.
                    activity.getString(StringRes.allDayScheduleMessage)
                } else if (activity.detailSheetState.formState.startTime != "00:00" &&
                    activity.detailSheetState.formState.startTime != "24:00") {
                    // Reached for any other start, e.g. "09:30"; the comparison is on exact
                    // strings, so only "00:00" and "24:00" fall to the midnight message.
                    activity.getString(StringRes.timedScheduleMessage)
                }
                else activity.getString(StringRes.midnightScheduleMessage)
                activity.showMessage(message)
                // The cast requires editSheetState to hold an ApplicationUiModel; the copy swaps
                // its search response for an empty AppSearchResponse.
                activity.editSheetState.value = (activity.editSheetState.value as ApplicationUiModel)
                    .copy(appSearchResponse = AppSearchResponse())
                // onConfirm runs only after the message is shown and the edit sheet is updated.
                activity.detailSheetState.onConfirm()
            }
            is Result.Error -> {
                activity.deleting.value = false
                // uploading goes back to previousUploading rather than to false.
                activity.uploading.value = activity.previousUploading.value
                activity.errorState.value = activity.errorMessage(
                    error = result.errorType,
                    desc = result.errorDesc
                )
            }
            is Result.Loading -> {
                activity.deleting.value = true
            }
            else -> {
                // Any Result that is not Success, Error or Loading clears both flags.
                activity.deleting.value = false
                activity.uploading.value = false
            }
        }
    }
}

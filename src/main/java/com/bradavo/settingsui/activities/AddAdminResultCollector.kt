/*
 * Collects Add Admin request results and maps each Result variant onto the activity's dialog,
 * error, email-label and batch loading state. On success it shows a toast, then launches a
 * coroutine in the activity's scope that shows the Add Admin sheet. A 409 error sets batch loading
 * on and leaves the label alone. Any other error shows a label built from the error code and
 * description.
 */
package com.bradavo.settingsui.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.launch
import resources.R

/**
 * Handles Add Admin result updates.
 */
class AddAdminResultCollector(
    private val activity: SettingsActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleAddAdminState(value)
    }

    private suspend fun handleAddAdminState(value: Result<*>) {
        when (value) {
            is Result.Success<*> -> {
                activity.getShowDialogState().value = false
                activity.showToast(activity.getString(R.string.saved_successfully))
                // The completion handler runs once the show coroutine finishes or is cancelled,
                // and it resets state only if the Add Admin sheet is no longer visible by then.
                activity.getCoroutineScope().launch {
                    ShowAddAdminSheetCoroutine(activity).showSheet()
                }.invokeOnCompletion(HideAddAdminSheetOnDismiss(activity))
            }

            is Result.Error -> {
                activity.getShowDialogState().value = false
                // 409: conflict
                if (value.errorType == 409) {
                    activity.getBatchViewModelValue().setLoading(true)
                } else {
                    activity.getEmailState().value =
                        activity.buildLabelFor(value.errorType, value.errorDesc)
                    activity.getErrorVisible().value = true
                }
            }

            is Result.Loading-> {
                activity.getShowDialogState().value = true
                activity.getBatchViewModelValue().setLoading(false)
            }

            else -> {
                // Any other Result variant clears the dialog, the error flag and batch loading
                // together.
                activity.getShowDialogState().value = false
                activity.getErrorVisible().value = false
                activity.getBatchViewModelValue().setLoading(false)
            }
        }
    }
}

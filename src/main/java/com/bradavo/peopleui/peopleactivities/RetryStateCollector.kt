/*
 * Handles a retry's Result<*> by updating the activity. Loading shows progress. Success shows the
 * update success message in the info dialog, with RetryOrRefreshAction installed as its primary
 * action. Error puts the mapped error text in that dialog. Any other state turns off both progress
 * and the dialog, and payload data is never read.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import resources.StringRes

internal class RetryStateCollector(private val activity: EditPeopleActivity) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleState(value)
    }

    private fun handleState(state: Result<*>) {
        when (state) {
            is Result.Loading -> activity.progressVisible.value = true
            is Result.Success -> {
                activity.progressVisible.value = false
                activity.infoMessage.value = activity.getString(StringRes.updateSuccessMessage)
                // Installed before the visibility flag is raised, so the dialog opens already
                // bound to the reload.
                activity.setPrimaryAction(RetryOrRefreshAction(activity))
                activity.deleteDialogVisible.value = true
            }
            is Result.Error -> {
                activity.progressVisible.value = false
                activity.deleteDialogVisible.value = true
                activity.infoMessage.value = activity.mapGenericError(state.errorType, state.errorDesc)
            }
            else -> {
                activity.progressVisible.value = false
                activity.deleteDialogVisible.value = false
            }
        }
    }

}

/*
 * Maps each Boolean from the summary flow onto the error dialog. true empties errorMessageState
 * and hides the dialog. false sets the generic error string and shows the dialog at once, with no
 * pause.
 */
package com.bradavo.networkui.activities

import resources.StringResources
import kotlinx.coroutines.flow.FlowCollector

/**
 * Collector for priorityMenuModel.summaryFlow emissions.
 */
class MyPrioritiesFourthFlowCollector(
    private val activity: MyPrioritiesActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) = handleFourthResult(value)

    suspend fun handleFourthResult(value: Boolean) {
        if (value) {
            activity.errorMessageState.value = ""
            activity.errorDialogState.value = false
        } else {
            activity.errorMessageState.value = activity.getString(StringResources.errorMessage)
            activity.errorDialogState.value = true
        }
    }
}

/*
 * Maps each Boolean from the scheduled priority model's update flow onto the error dialog. true
 * empties the message and hides the dialog. false shows the generic error string at once.
 */
package com.bradavo.networkui.activities

import resources.StringResources
import kotlinx.coroutines.flow.FlowCollector

class MyPrioritiesSecondFlowCollector(
    private val activity: MyPrioritiesActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) = handleSecondResult(value)

    suspend fun handleSecondResult(value: Boolean) {
        if (value) {
            activity.errorMessageState.value = ""
            activity.errorDialogState.value = false
        } else {
            activity.errorMessageState.value = activity.getString(StringResources.errorMessage)
            activity.errorDialogState.value = true
        }
    }
}

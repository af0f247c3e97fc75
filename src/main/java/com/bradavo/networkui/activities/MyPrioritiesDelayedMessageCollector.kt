/*
 * Maps each Boolean from the network state flow onto the error dialog. true clears
 * errorMessageState and hides the dialog. false shows the generic error string after a short
 * pause.
 */
package com.bradavo.networkui.activities

import resources.StringResources
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector

class MyPrioritiesDelayedMessageCollector(
    private val activity: MyPrioritiesActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        handleDelayedResult(value)
    }

    suspend fun handleDelayedResult(value: Boolean) {
        if (value) {
            activity.errorMessageState.value = ""
            activity.errorDialogState.value = false
        } else {
            // Waits 100 milliseconds before showing the error. Values are handled one at a time,
            // so the next value is handled only after this pause.
            delay(100)
            activity.errorMessageState.value = activity.getString(StringResources.errorMessage)
            activity.errorDialogState.value = true
        }
    }
}

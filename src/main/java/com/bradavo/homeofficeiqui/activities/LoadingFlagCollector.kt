/*
 * Reacts to the view model's boolean loading flag, and both values open the error dialog. True
 * opens it with an empty message. False first stops the refresh and busy indicators, makes sure
 * the view state holds a FenteTraWifi, and then opens the dialog with the dialog_message string.
 */
package com.bradavo.homeofficeiqui.activities

import app.model.FenteTraWifi
import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class LoadingFlagCollector(val activity: HomeOfficeIQActivity) :
    FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) =
        handleLoadingFlag(value)

    private suspend fun handleLoadingFlag(value: Boolean): Unit {
        if (value) {
            // The message is emptied before the dialog flag is set, so the dialog shows no
            // leftover message.
            activity.errorMessageState.value = ""
            activity.errorDialogState.value = true
        } else {
            activity.refreshingState.value = false
            activity.busyState.value = false
            // A default FenteTraWifi is filled in only when none exists, so a loaded value is
            // kept.
            if (activity.viewState.value.fenteTraWifi == null) {
                activity.viewState.value =
                    activity.viewState.value.copy(fenteTraWifi = FenteTraWifi())
            }
            activity.errorMessageState.value = activity.getString(StringResources.dialog_message)
            activity.errorDialogState.value = true
        }
    }
}

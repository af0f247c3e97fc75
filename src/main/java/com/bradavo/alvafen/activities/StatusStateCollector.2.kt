/*
 * Turns a boolean flow into error-dialog state. For example, emit(false) sets the user input to
 * the statusErrorMessage string and shows the dialog, and a later emit(true) clears the text and
 * hides it again.
 */
package com.bradavo.alvafen.activities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

internal class StatusStateCollector(
    private val activity: NetworkSecurityActivity
) : FlowCollector<Boolean> {
    override suspend fun emit(value: Boolean) {
        if (value) {
            // The text is cleared together with hiding the dialog, so no old message is left in
            // the input.
            activity.getUserInput().value = ""
            activity.getShowErrorDialog().value = false
        } else {
            activity.getUserInput().value = activity.getString(StringResources.statusErrorMessage)
            activity.getShowErrorDialog().value = true
        }
    }
}

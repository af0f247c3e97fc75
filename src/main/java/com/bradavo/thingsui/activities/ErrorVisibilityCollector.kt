package com.bradavo.thingsui.activities

import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

/**
 * Clears the error when the flag is true; otherwise waits briefly and shows the error message.
 */
class ErrorVisibilityCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Boolean> {

    override suspend fun emit(value: Boolean) {
        if (value) {
            // The message is cleared along with hiding, so no stale text remains.
            activity.getErrorMessage().value = ""
            activity.getErrorVisible().value = false
        } else {
            // Waits 100 ms before showing the error; a true emitted meanwhile is handled only
            // after this emission finishes.
            delay(100)
            val noNetworkMsg = activity.getString(StringResources.connectionError)
            activity.getErrorMessage().value = noNetworkMsg
            activity.getErrorVisible().value = true
        }
    }
}

package com.bradavo.thingsui.activities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

/**
 * Clears the error when the flag is true; otherwise shows the error message.
 */
class NetworkErrorCollector(
    private val activity: ThingsDetailsActivity
) : FlowCollector<Boolean> {

    /**
     * Like ErrorVisibilityCollector but without the delay: false shows the connection error at
     * once.
     */
    override suspend fun emit(value: Boolean) {
        if (value) {
            activity.getErrorMessage().value = ""
            activity.getErrorVisible().value = false
        } else {
            activity.getErrorMessage().value = activity.getString(StringResources.connectionError)
            activity.getErrorVisible().value = true
        }
    }
}

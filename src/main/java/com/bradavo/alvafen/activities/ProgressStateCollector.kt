/*
 * Turns each Result into activity flags and text and keeps no payload. Loading raises the
 * show-all-features flag and Success lowers it. Error also lowers it, shows the error dialog and
 * writes mapGenericError's text to the user-input field. Any other result only hides the dialog.
 */
package com.bradavo.alvafen.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

/** Handle network loading state and error updates */
internal class ProgressStateCollector(private val activity: NetworkSecurityActivity) : FlowCollector<Result<Any?>> {
    public override suspend fun emit(value: Result<Any?>) = handleState(value)

    suspend fun handleState(result: Result<Any?>) {
        when (result) {
            is Result.Success -> activity.getShowAllFeatures().value = false
            is Result.Error -> {
                with(activity) {
                    activity.getShowAllFeatures().value = false
                    getShowErrorDialog().value = true
                    activity.getUserInput().value = (activity.mapGenericError(result.errorType, result.errorDesc))
                }
            }
            is Result.Loading -> activity.getShowAllFeatures().value = true
            else -> activity.getShowErrorDialog().value = false
        }
    }
}

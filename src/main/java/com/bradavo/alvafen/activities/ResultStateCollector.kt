package com.bradavo.alvafen.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

/**
 * Handle network loading state and error updates
 */
internal class ResultStateCollector(private val activity: NetworkSecurityActivity) : FlowCollector<Result<Any?>> {
    public override suspend fun emit(value: Result<Any?>) = handleState(value)

    suspend fun handleState(result: Result<Any?>) {
        // Error shows the dialog with a mapped message. Unmatched results hide it and leave the
        // progress flag alone.
        when (result) {
            is Result.Success -> {
                // Unlike Error, Success does not clear the progress flag here. It only reloads
                // the intrusions with an empty filter.
                activity.getScanViewModelOf().fetchIntrusions("")
            }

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

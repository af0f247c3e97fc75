/*
 * Maps each Result from a flow onto the activity's observable state. Success stores a
 * SecuritySummaryModel in dashboard state, Error shows the error dialog with a mapped message, and
 * Loading sets the show-all-features flag to true, which the Success and Error branches set back
 * to false.
 */
package com.bradavo.alvafen.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import security.model.SecuritySummaryModel

internal class DeviceListResultCollector(
    private val activity: NetworkSecurityActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                activity.getShowAllFeatures().value = false
                // copy keeps every other dashboard field. The cast throws ClassCastException if
                // data is not a SecuritySummaryModel.
                activity.getDashboardState().value = activity.getDashboardState().value.copy(
                    securitySummaryModel = value.data as SecuritySummaryModel
                )
            }
            is Result.Error -> {
                activity.getShowAllFeatures().value = false
                activity.getShowErrorDialog().value = true
                // mapGenericError turns the error type and description into the text the dialog
                // shows.
                activity.getUserInput().value = activity.mapGenericError(value.errorType, value.errorDesc)
            }
            is Result.Loading -> {
                activity.getShowAllFeatures().value = true
            }
            else -> {
                // Any other Result subtype only hides the error dialog and leaves the other flags
                // unchanged.
                activity.getShowErrorDialog().value = false
            }
        }
    }
}

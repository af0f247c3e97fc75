/*
 * Maps each Result onto activity state. A Success stores its SecuritySummaryModel as the
 * dashboard's securitySummaryModelAV, Error shows the dialog with a mapped message, and Loading
 * sets the show-all-features flag to true.
 */
package com.bradavo.alvafen.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import security.model.SecuritySummaryModel

internal class SecurityStatusResultCollector(
    private val activity: NetworkSecurityActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        when (value) {
            is Result.Success -> {
                activity.getShowAllFeatures().value = false
                // copy replaces only securitySummaryModelAV. A data value of any other type throws
                // ClassCastException here.
                activity.getDashboardState().value = activity.getDashboardState().value.copy(
                    securitySummaryModelAV = value.data as SecuritySummaryModel
                )
            }
            is Result.Error -> {
                activity.getShowAllFeatures().value = false
                activity.getShowErrorDialog().value = true
                activity.getUserInput().value = activity.mapGenericError(value.errorType, value.errorDesc)
            }
            is Result.Loading -> {
                activity.getShowAllFeatures().value = true
            }
            else -> {
                activity.getShowErrorDialog().value = false
            }
        }
    }
}

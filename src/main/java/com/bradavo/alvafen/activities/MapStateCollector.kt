/*
 * Turns each Result into shared activity state. Loading raises the show-all-features flag. Success
 * lowers it and stores the payload in the list state. Error lowers it, shows the error dialog and
 * puts mapGenericError's text into the user-input field. Any other result only hides the dialog.
 */
package com.bradavo.alvafen.activities

import kotlinx.coroutines.flow.FlowCollector
import security.model.TrustedListModel
import app.network.error.Result

/** Handle network loading state and error updates */
internal class MapStateCollector(private val activity: NetworkSecurityActivity) : FlowCollector<Result<Any?>> {
    public override suspend fun emit(value: Result<Any?>) = handleState(value)

    suspend fun handleState(result: Result<Any?>) {
        when (result) {
            is Result.Success -> {
                with(activity) {
                    activity.getShowAllFeatures().value = false
                    // copy replaces only the trusted-list response and keeps the other list-state
                    // fields.
                    getListState().value = (getListState().value.copy(securityTrustedListResponse = (result.data as TrustedListModel)))
                }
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

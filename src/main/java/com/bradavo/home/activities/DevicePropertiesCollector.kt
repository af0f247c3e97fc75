/*
 * Flow collector that maps each support-model Result onto HomeActivity state. Loading sets
 * dataFetching, Success stores the data in dashBoardUiState, and Error or any other subtype clears
 * dataFetching and marks the user not signed in. emit forwards to collect, so an instance can be
 * passed to a flow's collect.
 */
package com.bradavo.home.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import settings.model.SupportModel

internal class DevicePropertiesCollector(private val homeActivity: HomeActivity) :
    FlowCollector<Result<SupportModel>> {

    suspend fun collect(result: Result<SupportModel>) {
        if (result is Result.Success) {

            with(homeActivity) {
                dataFetching.value = false
                // copy replaces only supportModel, so dashboard fields written by the other
                // collectors survive.
                dashBoardUiState.value =
                    dashBoardUiState.value.copy(supportModel = result.data)
            }

        } else if (result is Result.Error) {
            with(homeActivity) {
                dataFetching.value = false
                isSignedInState.value = false
                // Only the Error branch sets mainSubtitle, to the text that mapGenericError builds
                // from the error type and description.
                mainSubtitle.value = mapGenericError(result.errorType, result.errorDesc)
            }
        } else if (result is Result.Loading) {
            homeActivity.dataFetching.value = true
        } else {
            homeActivity.dataFetching.value = false
            homeActivity.isSignedInState.value = false
        }
    }

    override suspend fun emit(value: Result<SupportModel>) {
        collect(value)
    }
}

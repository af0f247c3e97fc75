/*
 * Flow collector for a nullable priorities summary. Success stores it in dashBoardUiState and then
 * calls showPermissionMessage. Loading sets dataFetching, and every other result clears both
 * dataFetching and isSignedInState. With no Error branch, errors fall into that final else.
 */
package com.bradavo.home.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import priorities.model.PrioritiesSummaryModel

internal class PhotoResultCollector(private val homeActivity: HomeActivity) : FlowCollector<Result<PrioritiesSummaryModel?>> {

    suspend fun collect(result: Result<PrioritiesSummaryModel?>) {
        if (result is Result.Success) {
            with(homeActivity) {
                dataFetching.value = false
                dashBoardUiState.value =
                    dashBoardUiState.value.copy(
                        prioritiesSummary = result.data ?: PrioritiesSummaryModel()
                    )
            }
            // Runs after the state update and passes whether the result came from cache, along
            // with the activity's current isRefreshing value.
            homeActivity.showPermissionMessage(result.cached, homeActivity.isRefreshing)
        } else if (result is Result.Loading) {
            homeActivity.dataFetching.value = true
        } else {
            with(homeActivity) {
                dataFetching.value = false
                isSignedInState.value = false
            }
        }
    }

    override suspend fun emit(value: Result<PrioritiesSummaryModel?>) {
        collect(value)
    }
}

/*
 * Flow collector for a device-list Result that never reads the list itself. On success it copies
 * preferencesService.deviceInfoMap into dashBoardUiState and clears dataFetching. An error keeps
 * isSignedInState true and shows the mapped error text, loading raises dataFetching, and any other
 * result clears both flags.
 */
package com.bradavo.home.activities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector

internal class SettingsStateCollector(private val homeActivity: HomeActivity) : FlowCollector<Result<List<DeviceModel>?>> {

    suspend fun collect(result: Result<List<DeviceModel>?>) {
        if (result is Result.Success) {
            // copy replaces only deviceInfoMap, so fields set by the other collectors are kept.
            homeActivity.dashBoardUiState.value = homeActivity.dashBoardUiState.value.copy(
                deviceInfoMap = homeActivity.preferencesService.deviceInfoMap
            )
            homeActivity.dataFetching.value = false

        } else if (result is Result.Error) {
            homeActivity.dataFetching.value = false
            // As in DeviceStatusCollector, an error leaves the user signed in, unlike the final
            // else branch below.
            homeActivity.isSignedInState.value = true
            homeActivity.mainSubtitle.value =
                homeActivity.mapGenericError(result.errorType, result.errorDesc)
        } else if (result is Result.Loading) {
            homeActivity.dataFetching.value = true
        } else {
            homeActivity.dataFetching.value = false
            homeActivity.isSignedInState.value = false
        }
    }

    override suspend fun emit(value: Result<List<DeviceModel>?>) {
        collect(value)
    }
}

/*
 * Flow collector for a Boolean Result whose value is never read. On success it reloads the device
 * status map from preferencesService into dashBoardUiState. It then takes the first equipment
 * entry whose status is GOOD as the pending title and stored router id. An error keeps
 * isSignedInState true and shows a mapped message, while the final else sets it false.
 */
package com.bradavo.home.activities

import app.network.error.Result
import java.util.Locale
import kotlinx.coroutines.flow.FlowCollector

internal class DeviceStatusCollector(private val homeActivity: HomeActivity) :
    FlowCollector<Result<Boolean>> {

    suspend fun collect(result: Result<Boolean>) {
        if (result is Result.Success) {
            homeActivity.dashBoardUiState.value = homeActivity.dashBoardUiState.value.copy(
                deviceStatusMap = homeActivity.preferencesService.getDeviceStatusMapFlow
            )
            homeActivity.dataFetching.value = false
            // Status is upper-cased with Locale.ROOT, so "good" or "Good" also match, and find
            // returns the first matching entry. buildEquipmentList is called again for each
            // lookup.
            if (!homeActivity.dashBoardUiState.value.buildEquipmentList().isEmpty()) {
                val defaultDevice =
                    homeActivity.dashBoardUiState.value.buildEquipmentList().find { it.status.uppercase(
                        Locale.ROOT) == "GOOD" }
                // With no GOOD entry, defaultDevice is null and the title becomes an empty string;
                // setRouterId then receives "" as well.
                homeActivity.setPendingTitle(defaultDevice?.type.orEmpty())
                homeActivity.preferencesService.setRouterId(
                    homeActivity.dashBoardUiState.value.buildEquipmentList()
                        .find { it.status.uppercase(Locale.ROOT) == "GOOD" }?.routerId ?: ""
                )
            }

        } else if (result is Result.Error) {
            homeActivity.dataFetching.value = false
            // Unlike the final else branch, an error leaves the user marked as signed in and only
            // shows the mapped error text.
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

    override suspend fun emit(value: Result<Boolean>) {
        collect(value)
    }
}

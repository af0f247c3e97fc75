/*
 * Maps each dashboard Result onto the activity's UI state, and emit only forwards to handleState.
 * Success clears the wifi-text flag and starts one list load. Error clears that flag, raises the
 * sign-in state and shows a mapped error subtitle. Loading raises the wifi-text flag, and any
 * other variant clears the sign-in state.
 */
package com.bradavo.home.activities

import com.bradavo.home.model.DashboardResponseModel
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

/**
 * Collects a [Result] and updates the home list, loading and error state.
 */
internal class HomeProgressCollector(private val activity: HomeActivity) : FlowCollector<Result<DashboardResponseModel>> {

    override suspend fun emit(value: Result<DashboardResponseModel>) {
        handleState(value)
    }

    suspend fun handleState(state: Result<DashboardResponseModel>) {
        if (state is Result.Success) {
            this.activity.getWifiTextState().value = false
            // Users with device access get the equipment list built; all others get the people
            // list loaded.
            if (this.activity.getUserState().value.hasDeviceAccess()) {
                this.activity.getPreferencesService().buildEquipmentList()
            } else {
                this.activity.getPreferencesService().loadPeopleList()
            }
        } else if (state is Result.Error) {
            this.activity.getWifiTextState().value = false
            this.activity.getSignInState().value = true
            this.activity.getSubtitleText().value = this.activity.mapGenericError(state.getErrorType(), state.getErrorDesc())
        } else if (state is Result.Loading) {
            this.activity.getWifiTextState().value = true
        } else {
            this.activity.getSignInState().value = false
        }
    }
}

package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] for [app.network.error.Result] emissions carrying the
 * people list.
 *
 * ### What it handles
 * | State | Action |
 * |---|---|
 * | Success | Updates the peopleList of the UI model; sets qrDialogState false; calls showPermissionMessage with `cached` and isRefreshing |
 * | Error | Sets qrDialogState false; maps error via mapGenericError into subtitleText |
 * | Loading | Sets qrDialogState true |
 * | else | Sets qrDialogState false and signInState false |
 */
internal class ContentStateCollector(
    private val activity: HomeActivity
) : FlowCollector<app.network.error.Result<*>> {
    override suspend fun emit(value: app.network.error.Result<*>) {
        handleState(value)
    }

    /**
     * Processes people list data.
     *
     * @param state The [app.network.error.Result] containing the people list.
     */
    suspend fun handleState(state: app.network.error.Result<*>) {
        when (state) {
            is app.network.error.Result.Success -> {
                val __state = activity.getUserState()
                val current = (__state.value as app.uimodel.DashboardUiModel)
                // Null data clears peopleList; the user state must hold a DashboardUiModel or the
                // cast throws.
                __state.value = current.copy(peopleList = state.data as people.model.PeopleListModel?)
                // Here qrDialogState is cleared after the model update rather than before it.
                activity.getQrDialogState().value = false
                activity.showPermissionMessage(state.cached, activity.isRefreshing())
            }
            is app.network.error.Result.Error -> {
                activity.getQrDialogState().value = false
                activity.getSubtitleText().value = activity.mapGenericError(state.errorType,state.errorDesc)
            }
            is app.network.error.Result.Loading -> {
                activity.getQrDialogState().value = true
            }
            else -> {
                activity.getQrDialogState().value = false
                activity.getSignInState().value = false
            }
        }
    }
}

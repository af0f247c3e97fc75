package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] for [app.network.error.Result] emissions carrying the
 * application response.
 *
 * ### What it handles
 * | State | Action |
 * |---|---|
 * | Success | Sets qrDialogState false; calls updateCustomNames if data is non-null; calls showPermissionMessage with `cached` and isRefreshing |
 * | Error | Sets qrDialogState false; maps error text via mapGenericError into subtitleText |
 * | Loading | Sets qrDialogState true |
 * | else | Sets signInState false |
 */
internal class ScreenStateCollector(
    private val activity: HomeActivity
) : FlowCollector<app.network.error.Result<*>> {
    override suspend fun emit(value: app.network.error.Result<*>) {
        handleState(value)
    }

    /**
     * Processes the incoming [state].
     *
     * @param state The [app.network.error.Result] of the application data call.
     */
    suspend fun handleState(state: app.network.error.Result<*>) {
        // Any state besides Success, Error and Loading only clears signInState and leaves
        // qrDialogState as it is.
        when (state) {
            is app.network.error.Result.Success -> {
                // Clearing qrDialogState first ends the indicator raised by Loading before the
                // response is applied.
                activity.getQrDialogState().value = false
                // The cast accepts null data; a null response skips updateCustomNames but still
                // reaches showPermissionMessage.
                val response = state.data as model.DashboardApplicationResponse?
                if (response != null) {
                    activity.updateCustomNames(response)
                }
                activity.showPermissionMessage(state.cached, activity.isRefreshing())
            }
            is app.network.error.Result.Error -> {
                activity.getQrDialogState().value = false
                activity.getSubtitleText().value = activity.mapGenericError(state.errorType, state.errorDesc)
            }
            is app.network.error.Result.Loading -> {
                activity.getQrDialogState().value = true
            }
            else -> activity.getSignInState().value = false
        }
    }
}

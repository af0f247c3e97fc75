package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] for [app.network.error.Result] emissions carrying the
 * security summary.
 *
 * ### What it handles
 * | State | Action |
 * |---|---|
 * | `Loading` | Sets qrDialogState true |
 * | `Success` | Clears qrDialogState; writes the securitySummary of the UI model |
 * | `Error` | Clears qrDialogState; maps error via mapGenericError into subtitleText |
 * | Other | Sets signInState false |
 *
 * @param activity The owning [HomeActivity] whose state is updated.
 */
internal class LayoutStateCollector(
    private val activity: HomeActivity
) : FlowCollector<app.network.error.Result<*>> {
    override suspend fun emit(value: app.network.error.Result<*>) {
        handleState(value)
    }

    /**
     * Processes security summary data.
     *
     * @param it The [app.network.error.Result] containing the security summary.
     */
    suspend fun handleState(it: app.network.error.Result<*>){
        // States other than Success, Error or Loading clear only signInState and leave
        // qrDialogState as it is.
        when (it) {

            is app.network.error.Result.Success -> {
                activity.getQrDialogState().value =
                    false
                val __state = activity.getUserState()
                val current = (__state.value as app.uimodel.DashboardUiModel)
                // Null data clears securitySummary; unlike the other collectors, this Success
                // never calls showPermissionMessage.
                __state.value = current.copy(securitySummary = it.data as security.model.SecuritySummaryModel?)
            }

            is app.network.error.Result.Error -> {
                activity.getQrDialogState().value =
                    false
                // Uses mapGenericError rather than a Wi-Fi or SSID label, so an error here never
                // sets signInState.
                activity.getSubtitleText().value =
                    activity.mapGenericError(it.errorType,it.errorDesc)
            }

            is app.network.error.Result.Loading -> {
                activity.getQrDialogState().value = true
            }

            else -> activity.getSignInState().value = false
        }
    }
}

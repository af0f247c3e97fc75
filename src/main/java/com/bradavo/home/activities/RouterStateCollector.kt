package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

/**
 * [FlowCollector] for [app.network.error.Result] emissions carrying the
 * router map.
 *
 * ### What it handles
 * | State | Action |
 * |---|---|
 * | Success | Updates the routers of the UI model; stores the router map under `"ROUTER_MAP"` in the runtime state; passes the first router's id on, or clears qrDialogState when there is none; calls showPermissionMessage |
 * | Error | Sets qrDialogState false; maps error via getWifiLabel into subtitleText; if the message differs from [StringResources.unavailable], sets signInState true |
 * | Loading | Sets qrDialogState true |
 * | else | Sets signInState false |
 */
internal class RouterStateCollector(
    private val activity: HomeActivity
) : FlowCollector<app.network.error.Result<*>> {
    override suspend fun emit(value: app.network.error.Result<*>) {
        handleState(value)
    }

    /**
     * Processes router map data.
     *
     * @param value The [app.network.error.Result] containing the router map.
     */
    suspend fun handleState(value: app.network.error.Result<*>) {
        when (value) {
            is app.network.error.Result.Success -> {
                val __state = activity.getUserState()
                val current = (__state.value as app.uimodel.DashboardUiModel)
                // The user state must hold a DashboardUiModel or the cast throws; null data clears
                // routers.
                __state.value = current.copy(routers = value.data as model.DashboardRouterMapModel?)

                // Store the router map in the runtime state
                value.data?.let { activity.getRuntimeState().put("ROUTER_MAP", it) }

                // An empty string stands for no router. For example, a map with no routers or with
                // null routers yields "" and skips selection.
                val routerId = (value.data as model.DashboardRouterMapModel?)?.routers?.firstOrNull()?.routerId ?: ""

                // Only the first router's id is selected; with none, qrDialogState is cleared here
                // instead.
                if (routerId.isNotEmpty()) {
                        activity.getPreferencesService().selectRouter(routerId)
                } else {
                    activity.getQrDialogState().value = false
                }
                activity.showPermissionMessage(value.cached, activity.isRefreshing())
            }

            is app.network.error.Result.Error -> {
                activity.getQrDialogState().value = false
                // subtitleText is written before the check below, which reads it back.
                activity.getSubtitleText().value =
                    activity.getWifiLabel(value.errorType, value.errorDesc)
                val localizedUnavailable =
                    activity.getString(StringResources.unavailable)
                // The comparison uses the string for the current locale; the localized unavailable
                // text leaves signInState unchanged.
                if (activity.getSubtitleText().value != localizedUnavailable) {
                    activity.getSignInState().value = true
                }
            }

            is app.network.error.Result.Loading -> {
                activity.getQrDialogState().value = true
            }

            else -> activity.getSignInState().value = false
        }
    }
}

package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector

/**
 * [FlowCollector] for [app.network.error.Result] emissions carrying the
 * router model list.
 *
 * ### What it handles
 * | State | Action |
 * |---|---|
 * | Success | Sets qrDialogState false; updates the menu of the UI model; stores the models under `"ROUTER_MODELS"` in the runtime state; calls showPermissionMessage |
 * | Error | Sets qrDialogState false; maps error text via mapGenericError into subtitleText |
 * | Loading | Sets qrDialogState true |
 * | else | Sets signInState false |
 */
internal class ModelsStateCollector(
    private val activity: HomeActivity
) : FlowCollector<app.network.error.Result<*>> {
    override suspend fun emit(value: app.network.error.Result<*>) {
        handleState(value)
    }

    /**
     * Processes router model data. A missing model list is replaced by an empty one.
     *
     * @param it The [app.network.error.Result] containing the router model list.
     */
    suspend fun handleState(it: app.network.error.Result<*>) {
        when (it) {

            is app.network.error.Result.Success -> {
                // qrDialogState is cleared before the model update on every Success, unlike the
                // router collector, which clears it only when no router exists.
                activity.getQrDialogState().value = false
                val __state = activity.getUserState()
                val current = (__state.value as app.uimodel.DashboardUiModel)
                // Null data becomes an empty DashboardMenuListModel, so menu is not null after
                // this copy.
                __state.value = current.copy(menu = it.data as model.DashboardMenuListModel? ?: model.DashboardMenuListModel())

                // Store the router models in the runtime state
                activity.getRuntimeState().put("ROUTER_MODELS", (it.data ?: model.DashboardMenuListModel()) as Any)
                // Runs after both the UI model and the runtime state are updated, passing the
                // cached flag and the refresh state.
                activity.showPermissionMessage(it.cached, activity.isRefreshing())
            }

            is app.network.error.Result.Error -> {
                activity.getQrDialogState().value = false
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

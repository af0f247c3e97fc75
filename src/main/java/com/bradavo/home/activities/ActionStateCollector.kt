package com.bradavo.home.activities

import kotlinx.coroutines.flow.FlowCollector
import resources.StringResources

/**
 * [FlowCollector] for [app.network.error.Result] emissions carrying the
 * profile list.
 *
 * ### What it handles
 * | State | UI action |
 * |---|---|
 * | `Success` | Updates the profileList of the UI model, clears qrDialogState and calls showPermissionMessage |
 * | `Error` | Updates subtitleText via getSsidLabel; sets signInState or resets the profile list |
 * | `Loading` | Shows the loading indicator via qrDialogState |
 * | Other | Resets qrDialogState and signInState |
 *
 * @param activity The owning [HomeActivity] whose state is updated.
 */
internal class ActionStateCollector(
    private val activity: HomeActivity
) : FlowCollector<app.network.error.Result<*>> {
    override suspend fun emit(value: app.network.error.Result<*>) {
        handleState(value)
    }

    /**
     * Processes the incoming [state].
     *
     * On error, a non-empty message other than [StringResources.unavailable]
     * sets signInState; an empty message resets the profile list.
     *
     * @param state The [app.network.error.Result] containing the profile list.
     */
    suspend fun handleState(state: app.network.error.Result<*>){
        when (state) {
                is app.network.error.Result.Success -> {
                    val __state = activity.getUserState()
                    val current = (__state.value as app.uimodel.DashboardUiModel)
                    // Null data clears profileList; the user state must hold a DashboardUiModel.
                    __state.value = current.copy(profileList = state.data as people.model.ProfileListResponse?)
                    activity.getQrDialogState().value =
                        false
                    activity.showPermissionMessage(state.cached, activity.isRefreshing())
                }
                is app.network.error.Result.Error -> {
                    activity.getQrDialogState().value =
                        false
                    // subtitleText is set before the checks below, which read it back instead of
                    // using a local.
                    activity.getSubtitleText().value =
                        activity.getSsidLabel(state.errorType, state.errorDesc)
                    // An empty label raises nothing and replaces profileList with an empty
                    // ProfileListResponse, dropping the list from an earlier Success.
                    if (activity.getSubtitleText().value.isNotEmpty()) {
                        val localizedUnavailable =
                            activity.getString(StringResources.unavailable)
                        // The localized unavailable text is still shown as subtitle but leaves
                        // signInState unchanged.
                        if (activity.getSubtitleText().value != localizedUnavailable) activity.getSignInState().value = true
                    } else {
                        val __state = activity.getUserState()
                        val current = (__state.value as app.uimodel.DashboardUiModel)
                        __state.value = current.copy(profileList = people.model.ProfileListResponse())
                    }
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

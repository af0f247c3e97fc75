/*
 * Maps each dashboard network result onto the activity's shared UI state. Loading shows the
 * progress dialog, and both Success and Error hide it again. Success stores the response in
 * userState, recomputes canLaunchIntents, caches the model and may show a toast. Error shows the
 * mapped error text in emailState.
 */
package com.bradavo.settingsui.activities

import resources.StringResources
import com.bradavo.home.model.DashboardResponseModel
import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result

internal class DashboardStateCollector(
    private val activity: SettingsActivity,
) : FlowCollector<Result<DashboardResponseModel?>> {
    override suspend fun emit(value: Result<DashboardResponseModel?>) = handleState(value)

    private fun handleState(value: Result<DashboardResponseModel?>) {
        when (value) {
            is Result.Success -> {
                activity.showDialogState.value = false
                activity.userState.value =
                    activity.userState.value.copy(
                        networkDashboardResponse = value.data,
                    )

                // The SSO state is read here, at the moment the result arrives, and is not tracked
                // afterwards.
                val canLaunchCheck = activity.ssoState.value
                // If routerOnboarded is false, null or absent, intents are allowed only when SSO
                // is off; onboarded always allows them. For example, routerOnboarded null with
                // ssoState true gives false.
                activity.canLaunchIntents =
                    if (value.data?.routerOnboarded != true) {
                        !canLaunchCheck
                    } else {
                        true
                    }

                // A null response leaves any earlier DASHBOARD entry in place.
                value.data?.let {
                    activity.runtimeState.put(
                        "DASHBOARD",
                        it,
                    )
                }

                // The toast tells the user the data came from cache, but the cached data is still
                // applied.
                if (value.cached) {
                    activity.showToast(activity.getString(StringResources.cachedDataMessage))
                }
            }

            is Result.Error -> {
                activity.showDialogState.value = false
                activity.errorVisible.value = true
                activity.emailState.value =
                    activity.mapGenericError(
                        value.errorType,
                        value.errorDesc,
                    )
            }

            is Result.Loading -> {
                activity.showDialogState.value = true
            }

            else -> {
                activity.errorVisible.value = false
            }
        }
    }
}

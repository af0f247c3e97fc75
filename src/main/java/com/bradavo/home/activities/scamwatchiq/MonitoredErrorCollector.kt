/*
 * Handles the result of adding a monitoring email. Success refreshes the dashboard through its
 * controller and empties the monitoringEmail field of the form state, while errors split between
 * an inline field error and the shared error dialog. Form updates read, copy and write back
 * through formViewModel, so other form fields keep their values.
 */
package com.bradavo.home.activities.scamwatchiq

import app.network.error.Result
import app.resources.ResourceIds
import app.validation.UiText
import core.ICalixApplication
import kotlinx.coroutines.flow.FlowCollector

/** Reloads the dashboard and clears the monitoring email on success. An already-monitored email is shown inline; other errors show the error dialog. */
internal class MonitoredErrorCollector(
    private val activity: ScamWatchIQMonitoringActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) = handleState(value)

    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                (activity.application as ICalixApplication).cacheStore().put("Test", "API call collect")
                // isLoading is not written on success; only the refresh and the form reset happen.
                activity.dashboardController.refresh()
                activity.formViewModel.setFormState(
                    activity.formViewModel.getFormState().copy(monitoringEmail = "")
                )
            }

            is Result.Error -> {
                activity.isLoading.value = false
                // This is a case-insensitive substring test on the description, so if the backend
                // words the message differently, the error goes to the dialog instead of the
                // field.
                if (state.errorDesc.contains("This email is already being monitored", ignoreCase = true)) {
                    // Replaces only monitoringEmailError with the localized text; showError is
                    // left unchanged, so no dialog appears.
                    activity.formViewModel.setFormState(
                        activity.formViewModel.getFormState().copy(
                            monitoringEmailError = UiText.DynamicString(
                                activity.getString(ResourceIds.emailAlreadyMonitored)
                            )
                        )
                    )
                } else {
                    activity.showError.value = true
                    activity.errorMessage.value = activity.mapGenericError(
                        state.errorType,
                        state.errorDesc
                    )
                }
            }

            is Result.Loading -> {
                activity.isLoading.value = true
            }

            else -> {
                activity.isLoading.value = false
                activity.showError.value = false
            }
        }
    }
}

/*
 * Handles the result of a subscribe request by updating the dialog and progress flags, the form's
 * accountEmailError field or the shared error dialog. Success closes the subscribe dialog, clears
 * isSubscribing and asks the dashboard controller for the post-subscribe reload. Form changes
 * read, copy and write back through formViewModel.
 */
package com.bradavo.home.activities.scamwatchiq

import app.network.error.Result
import app.validation.UiText
import app.resources.ResourceIds
import kotlinx.coroutines.flow.FlowCollector

/** Closes the subscribe dialog and reloads the dashboard on success. A duplicate-email backend error surfaces inline on the email field; other errors show the error dialog. */
internal class SubscribeErrorCollector(
    private val activity: ScamWatchIQMonitoringActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) = handleState(value)

    private suspend fun handleState(state: Result<*>) {
        when (state) {
            is Result.Success -> {
                // Success leaves isLoading as it is, and the reload call comes after both flags
                // are cleared.
                activity.showSubscribeDialog.value = false
                activity.isSubscribing.value = false
                activity.dashboardController.reloadAfterSubscribe()
            }

            is Result.Error -> {
                // On error only isLoading is cleared; isSubscribing keeps its value.
                activity.isLoading.value = false
                // This is a case-insensitive substring test on errorDesc; any other description,
                // including a reworded duplicate message, goes to the error dialog.
                if (state.errorDesc.contains("subscriber with this email is already used by", ignoreCase = true)) {
                    activity.formViewModel.setFormState(
                        activity.formViewModel.getFormState().copy(
                            accountEmailError = UiText.DynamicString(
                                activity.getString(ResourceIds.emailAlreadyUsed)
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

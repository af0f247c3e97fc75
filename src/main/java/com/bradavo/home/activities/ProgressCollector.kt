/*
 * Handles persona-summary results from a flow by updating the activity's UI state. On success it
 * stores the summary in the user state and then picks one of three outcomes from the updated
 * state. With no clients it shows an empty-state notice. When validateSelection accepts the client
 * list it opens a brand-selection dialog. Otherwise it updates the profile's entry in the
 * preferences service. After any of these it closes progress and calls showPermissionMessage.
 */
package com.bradavo.home.activities

import commonres.CommonStrings
import app.res.dimens.StringIds
import kotlinx.coroutines.flow.FlowCollector
import people.model.PersonaSummaryModelResponse
import app.network.error.Result

internal class ProgressCollector(
    private val activity: HomeActivity
) : FlowCollector<Result<PersonaSummaryModelResponse>> {

    override suspend fun emit(value: Result<PersonaSummaryModelResponse>) =
        handleState(value)

    public suspend fun handleState(result: Result<PersonaSummaryModelResponse>) {
        when (result) {

            is Result.Success -> {
                // UI state update
                activity.getUserState().value =
                    activity.getUserState().value
                        .copyWith(personaSummary = result.data)

                // The checks below read the state after the copy above, so they already see the
                // new summary.
                if (activity.getUserState().value.countClients() == 0) {
                    // Empty client case
                    if (activity.getProgressVisible().value) {
                        // The swap from progress to empty state happens only if progress was
                        // showing; otherwise the empty-state flag is left unchanged here.
                        activity.getProgressVisible().value = false
                        activity.getEmptyStateVisible().value = true
                    }
                    activity.getSubtitleText().value =
                        activity.getString(CommonStrings.noClientsMessage)
                    // Registers a callback that later hides the empty state; setCallback decides
                    // when it runs.
                    activity.setCallback {
                        activity.getEmptyStateVisible().value = false
                    }
                } else if (
                    activity.validateSelection(
                        activity.getUserState().value.buildClientList()
                    )
                ) {
                    // When brandName is empty, the default brand name string is placed in the
                    // message instead.
                    activity.getSubtitleText().value =
                        activity.getString(
                            StringIds.brandSelectionMessage,
                            activity.brandName.ifEmpty {
                                activity.getString(CommonStrings.defaultBrandName)
                            }
                        )
                    activity.getSelectionDialogVisible().value = true
                } else {
                    // A null data object or null profileId becomes an empty string, which is still
                    // passed to the preferences service.
                    val profileId =
                        result.data?.profileId.orEmpty()

                    // In the blocked state the profile's blocked flag is cleared; otherwise the
                    // persona is blocked.
                    if (activity.getUserState().value.isBlockedState()) {
                        activity.getPreferencesService()
                            .setProfileBlocked(profileId, false)
                    } else {
                        activity.getPreferencesService()
                            .blockPersona(profileId)
                    }
                }

                // This runs after whichever branch above was taken, so the progress dialog closes
                // on every success.
                activity.getQrDialogState().value = false
                // Passes whether the result came from cache and whether a refresh is in progress.
                activity.showPermissionMessage(
                    result.cached,
                    activity.isRefreshing()
                )
            }

            is Result.Error -> {
                // Errors close progress, raise sign-in and show a subtitle mapped from the error
                // type and description.
                activity.getQrDialogState().value = false
                activity.getSignInState().value = true
                activity.getSubtitleText().value =
                    activity.mapGenericError(
                        result.errorType,
                        result.errorDesc
                    )
            }

            is Result.Loading ->
                activity.getQrDialogState().value = true

            else -> {
                // Any other Result subtype clears both the progress dialog and the sign-in flag.
                activity.getQrDialogState().value = false
                activity.getSignInState().value = false
            }
        }
    }
}

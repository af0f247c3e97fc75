/*
 * Handles people-summary results from a flow with the same branching as ProgressCollector, but
 * stores the data as peopleListModel in the user state. On success, an empty client list shows the
 * empty state. A list accepted by validateSelection opens the brand-selection dialog. Otherwise
 * the profile's preferences entry is updated. Every success path then closes progress and calls
 * showPermissionMessage. Errors raise sign-in with a mapped subtitle. Loading opens progress, and
 * other subtypes clear both progress and sign-in.
 */
package com.bradavo.home.activities

import commonres.CommonStrings
import app.res.dimens.StringIds
import kotlinx.coroutines.flow.FlowCollector
import people.model.PeopleSummaryModelResponse
import app.network.error.Result

internal class ResponseCollector(
    private val activity: HomeActivity
) : FlowCollector<Result<PeopleSummaryModelResponse>> {

    override suspend fun emit(value: Result<PeopleSummaryModelResponse>) {
        handleState(value)
    }

    public suspend fun handleState(
        result: Result<PeopleSummaryModelResponse>
    ) {

        when (result) {

            is Result.Success -> {
                activity.getUserState().value =
                    activity.getUserState().value.copyWith(peopleListModel = result.data)

                // The count comes from the state just written, so it reflects the new people list.
                if (activity.getUserState().value.countClients() == 0) {
                    // If progress was showing it is hidden here; the empty-state flag set inside
                    // this check is set again on the next line anyway.
                    if (activity.getProgressVisible().value) {
                        activity.getProgressVisible().value = false
                        activity.getEmptyStateVisible().value = true
                    }
                    // This is set whether or not progress was visible, so with no clients the
                    // empty state always shows; this is where it differs from ProgressCollector.
                    activity.getEmptyStateVisible().value = true
                    activity.getSubtitleText().value =
                        activity.getString(CommonStrings.noClientsMessage)
                    // The registered callback later hides the empty state; setCallback decides
                    // when it runs.
                    activity.setCallback {
                        activity.getEmptyStateVisible().value = false
                    }
                } else if (
                    activity.validateSelection(
                        activity.getUserState().value.buildClientList()
                    )
                ) {
                    // Falls back to the default brand name string when brandName is empty.
                    activity.getSubtitleText().value =
                        activity.getString(
                            StringIds.brandSelectionMessage,
                            activity.brandName.ifEmpty {
                                activity.getString(CommonStrings.defaultBrandName)
                            }
                        )
                    activity.getSelectionDialogVisible().value = true
                } else {
                    // A null data object or profileId yields an empty string, which still reaches
                    // the preferences service.
                    val profileId =
                        result.data?.profileId.orEmpty()

                    // The current blocked state picks the call: blocked clears the profile's flag,
                    // and not blocked blocks the persona.
                    if (activity.getUserState().value.isBlockedState()) {
                        activity.getPreferencesService()
                            .setProfileBlocked(profileId, false)
                    } else {
                        activity.getPreferencesService()
                            .blockPersona(profileId)
                    }
                }

                // This is reached after all three branches above, so success always closes the
                // progress dialog.
                activity.getQrDialogState().value = false

                activity.showPermissionMessage(
                    result.cached,
                    activity.isRefreshing()
                )
            }

            is Result.Error -> {
                // On error, progress closes, sign-in is raised and the subtitle shows the mapped
                // error.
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
                // Other Result subtypes reset both the progress dialog and the sign-in flag.
                activity.getQrDialogState().value = false
                activity.getSignInState().value = false
            }
        }
    }
}

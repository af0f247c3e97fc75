/*
 * Applies each profile-list Result to the same activity state holders the other collectors use,
 * merging the response into the page state on success. On error, this collector sets no text of
 * its own. It only reveals whatever message text is already present.
 */
package com.bradavo.alertsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import people.model.ProfileListResponse
import resources.StringResources

class AlertsListStateCollector(
    private val activity: AlertsActivity
) : FlowCollector<Result<ProfileListResponse>> {
    override suspend fun emit(value: Result<ProfileListResponse>) {
        when (value) {
            is Result.Success -> {
                // copy leaves the other page-state fields, such as the people list model, as they
                // were.
                activity.getPageState().value = activity.getPageState().value.copy(profileListResponse = value.data)
                activity.getShowLoading().value = false
                activity.getShowLoading().value = false


                if (value.cached) {
                    activity.showToast(
                        activity.getString(
                            StringResources.cachedDataMessage
                        )
                    )
                }
            }


            is Result.Error -> {
                activity.getShowLoading().value = false
                // For example, if the message text is empty, an Error only hides the spinner and
                // shows no message.
                if (activity.getMessageText().value.isNotEmpty()){
                    activity.getShowMessage().value = true
                }
            }


            is Result.Loading -> activity.getShowLoading().value = true
            else ->{
                activity.getShowLoading().value = false
                activity.getShowMessage().value = false
            }
        }
    }
}

/*
 * Turns each detail-load Result into updates on the activity's shared state holders for page,
 * loading and message, which the activity's UI reads back. Success merges the people list into the
 * page state. Error swaps the spinner for a mapped error message. Loading turns the spinner on.
 */
package com.bradavo.alertsui.activities

import kotlinx.coroutines.flow.FlowCollector
import app.network.error.Result
import people.model.PeopleListModel
import resources.StringResources

class AlertsDetailStateCollector(
    private val activity: AlertsActivity
) : FlowCollector<Result<PeopleListModel>> {
    override suspend fun emit(value: Result<PeopleListModel>) {
        when (value) {
            is Result.Success -> {
                // copy keeps every other page-state field, so values written by the list and
                // search collectors are kept.
                activity.getPageState().value = activity.getPageState().value.copy(peopleListModel = value.data)
                activity.getShowLoading().value = false


                // A cached success still shows its data, and a toast also tells the user that
                // cached data is being shown.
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
                // The text is set before the flag, so the message appears with its new text.
                activity.getMessageText().value = activity.mapGenericError(value.errorType, value.errorDesc)
                activity.getShowMessage().value = true
            }


            is Result.Loading -> activity.getShowLoading().value = true
            else ->{
                // Any other Result variant clears both the spinner and the message.
                activity.getShowLoading().value = false
                activity.getShowMessage().value = false
            }
        }
    }
}

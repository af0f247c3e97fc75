/*
 * Stores each successful people-list result in profileListState and manages the progress and error
 * flags around the load. A result marked cached also triggers a toast.
 */
package com.bradavo.peopleui.peopleactivities

import app.network.error.Result
import kotlinx.coroutines.flow.FlowCollector
import people.model.PeopleListModel
import resources.StringResources

class DeviceStateCollector(private val activity: PeopleActivity) : FlowCollector<Result<PeopleListModel>> {
override suspend fun emit(value: Result<PeopleListModel>) {
    when (value) {
        Result.Loading -> {
            activity.showProgress.value = true
        }

        is Result.Error -> {
            activity.showProgress.value = false
            activity.showMessage.value = true
            activity.errorMessageState.value = activity.mapGenericError(value.errorType,value.errorDesc)
        }

        is Result.Success -> {
            // copy replaces only peopleListModel and keeps every other field of the current state.
            activity.profileListState.value =
                activity.profileListState.value.copy(peopleListModel = value.data)
            activity.showProgress.value = false
            // The toast comes after the progress flag is cleared, and cached data is still stored
            // above.
            if (value.cached)
                activity.showToast(
                    activity.getString(StringResources.cachedDataMessage)
                )
        }

        else -> {
            activity.showProgress.value = false
            activity.showMessage.value = false
        }
    }
}
}

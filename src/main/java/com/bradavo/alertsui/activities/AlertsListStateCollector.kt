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
                // Only profileListResponse changes; device and detail fields in pageState are
                // kept.
                activity.pageState.value = activity.pageState.value.copy(profileListResponse = value.data)
                activity.showLoading.value = false
                activity.showLoading.value = false


                // Cached data still renders; the toast marks it as cached.
                if (value.cached) {
                    activity.showToast(
                        activity.getString(
                            StringResources.cachedDataMessage
                        )
                    )
                }
            }


            is Result.Error -> {
                activity.showLoading.value = false
                // The banner appears only if earlier text exists; an empty messageText keeps it
                // hidden.
                if (activity.messageText.value.isNotEmpty()){
                    activity.showMessage.value = true
                }
            }


            is Result.Loading -> activity.showLoading.value = true
            else ->{
                activity.showLoading.value = false
                activity.showMessage.value = false
            }
        }
    }
}

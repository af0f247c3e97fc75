package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.RestrictionsModelResponse
import app.network.error.Result
import resources.StringResources

class ResultCollector(private val activity: ExperienceIQActivity) : FlowCollector<Result<RestrictionsModelResponse>>  {

    override suspend fun emit(value: Result<RestrictionsModelResponse>) {
        handleResult(value)
    }
    
    private fun handleResult(it:  Result<RestrictionsModelResponse>) {
        when (it) {
            is Result.Success -> {
                // copy keeps every other UI state field and replaces only the restrictions model.
                activity.restrictionUiState.value =
                    activity.restrictionUiState.value.copy(restrictionsModel = it.data)
                activity.deleting.value = false
                // Cached data still replaces the model; the toast only tells the user it came from
                // cache.
                if (it.cached) activity.showToast(activity.getString(StringResources.cachedDataMessage))
            }

            is Result.Error -> {
                activity.deleting.value = false
                // An error leaves the previous restrictions model in place.
                activity.uploading.value = true
                activity.errorMessageState.value =
                    activity.mapGenericError(it.errorType, it.errorDesc)
            }

            is Result.Loading -> activity.deleting.value = true
            else -> {
                // Any other Result subtype resets both flags and leaves the message as it is.
                activity.deleting.value = false
                activity.uploading.value = false
            }
        }
    }
}

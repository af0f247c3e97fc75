/*
 * Handles each Result of adding a website by writing into the activity's isDeleting, errorVisible
 * and errorText and, on success, into websiteViewModel. Loading sets isDeleting and every other
 * branch clears it. Error shows the text built by mapGenericError.
 */
package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.AddedWebsiteResponse
import resources.StringRes
import app.network.error.Result
import app.validation.UiText

/**
 * Collects the add-website result. Success reports whether the site came back blocked, then reloads
 * the list and clears the input.
 */
class ExperienceIQActivityL0Collector(
    private val activity: ExperienceIQActivity
) : FlowCollector<Result<*>> {
    override suspend fun emit(value: Result<*>) {
        handleResult(value)
    }

    suspend fun handleResult(result: Result<*>) {
        when (result) {
            is Result.Success<*> -> {
                activity.isDeleting.value = false
                activity.showToast(
                    activity.getString(
                        if ((result.data as AddedWebsiteResponse?)?.blocked == true) {
                            StringRes.websiteBlockedMessage
                        }
                        else StringRes.websiteAddedMessage
                    )
                )
                activity.websiteViewModel.listWebUrls()
                // uiState is replaced with a copy whose first two properties are an empty string
                // and an empty DynamicString. This runs after listWebUrls is called.
                activity.websiteViewModel.uiState =
                    activity.websiteViewModel.uiState.copy("", UiText.DynamicString(""))
            }
            is Result.Error -> {
                activity.isDeleting.value = false
                activity.errorVisible.value = true
                activity.errorText.value = activity.mapGenericError(result.errorType, result.errorDesc)
            }
            is Result.Loading -> {
                activity.isDeleting.value = true
            }
            else -> {
                // Other Result kinds hide any error.
                activity.isDeleting.value = false
                activity.errorVisible.value = false
            }
        }
    }
}

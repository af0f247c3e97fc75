package com.bradavo.peopleui.peopleactivities

import kotlinx.coroutines.flow.FlowCollector
import people.model.AddedWebsiteResponse
import resources.StringRes
import app.network.error.Result
import app.validation.UiText

/**
 * Collects the add-website result. Success reports whether the site came back blocked, then resets
 * the language view model.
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
                // Cleared first, so the busy flag is already off while the message and the reset
                // run.
                activity.deleting.value = false
                activity.showMessage(
                    activity.getString(
                        if ((result.data as AddedWebsiteResponse?)?.blocked == true) {
                            StringRes.websiteBlockedMessage
                        }
                        else StringRes.websiteAddedMessage
                    )
                )
                activity.languageViewModel.reset()
                activity.languageViewModel.updateLanguage(
                    activity.languageViewModel.getTranslator().translate("", UiText.DynamicString("")))
            }
            is Result.Error -> {
                activity.deleting.value = false
                activity.uploading.value = true
                activity.errorState.value = activity.errorText(
                    error = result.errorType,
                    desc = result.errorDesc
                )
            }
            is Result.Loading -> {
                activity.deleting.value = true
            }
            else -> {
                activity.deleting.value = false
                activity.uploading.value = false
            }
        }
    }
}

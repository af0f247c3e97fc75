package com.bradavo.peopleui.peopleactivities

import app.validation.UiText

internal class HideRestrictionSheetCompletionHandler(private val activity: ExperienceIQActivity) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        if (!activity.sheetStateRestriction.isVisible) {
            activity.showRestrictionSheet.value = false

            activity.selectedTabIndex.intValue = 0

            // This calls onStart directly, outside the lifecycle callbacks.
            activity.onStart()

            val websiteViewModel = activity.websiteViewModel
            // Blanks the website text and its message. The restriction show path never resets
            // them.
            websiteViewModel.uiState = websiteViewModel.uiState.copy("", UiText.DynamicString(""))
        }
    }
}

package com.bradavo.peopleui.peopleactivities

import app.validation.UiText

internal class HideRestrictionSheetCompletionHandler(private val activity: ExperienceIQActivity) : (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        if (!activity.sheetStateRestriction.k()) {
            activity.showRestrictionSheet.value = false

            activity.restrictionTabIndex.intValue = 0

            // This calls onStart directly, outside the lifecycle callbacks.
            activity.onStart()

            val languageViewModel = activity.languageViewModel
            // Blanks the language text and its message. The restriction show path never resets
            // them.
            languageViewModel.updateUiState(languageViewModel.uiState.copy("", UiText.DynamicString("")))
        }
    }
}

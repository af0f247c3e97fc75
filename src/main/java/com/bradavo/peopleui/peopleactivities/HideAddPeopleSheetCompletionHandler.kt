/*
 * Runs after an add-people sheet job ends, whatever the throwable. If k() on
 * sheetStateForAddPeople returns false, it sets the selection to -1, blanks the form with empty
 * strings, and clears showAddPeopleSheet.
 */
package com.bradavo.peopleui.peopleactivities

import app.validation.UiText

internal class HideAddPeopleSheetCompletionHandler(private val activity: ExperienceIQActivity) :
    (Throwable?) -> Unit {

    override fun invoke(throwable: Throwable?) {
        if (!activity.sheetStateForAddPeople.k()) {

            activity.addPeopleSelectedIndex.intValue = -1
            activity.addPeopleViewModel.updateFormState(activity.addPeopleViewModel.formState.copy("", UiText.DynamicString(""), ""))
            activity.showAddPeopleSheet.value = false
        }
    }
}

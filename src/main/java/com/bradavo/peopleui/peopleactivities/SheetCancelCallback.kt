/*
 * Completion handler that acts only if the sheet ended up hidden: it then clears the avatar file,
 * filter selection and leading profile fields, and drops the bottom-sheet flag.
 */
package com.bradavo.peopleui.peopleactivities

import app.validation.UiText

class SheetCancelCallback(private val activity: PeopleActivity) : (Throwable?) -> Unit {
    override fun invoke(it: Throwable?) {
        if (!activity.sheetState.isVisible) {
            activity.personViewModelOf.setAvatarFile(null)
            activity.selectedFilterIndexState.i(-1)
            activity.personViewModelOf.setProfile(
                activity.personViewModelOf.getProfile().copy("", UiText.DynamicString(""), "")
            )
            activity.showBottomSheet.value = false
        }
    }
}

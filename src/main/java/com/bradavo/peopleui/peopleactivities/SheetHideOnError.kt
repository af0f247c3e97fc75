package com.bradavo.peopleui.peopleactivities

/** Completion handler: once the sheet is no longer visible, resets its state and reloads. */
internal class SheetHideOnError(
        private val activity: PeopleDetailActivity
) : (Throwable?) -> Unit {
    override fun invoke(error: Throwable?) {
        // The error argument is ignored. The reset and reload happen only once the sheet is no
        // longer visible.
        if (!activity.sheetState.isVisible) {
            activity.showAvatar.value = false
            val updatedProfileList = activity.deviceRepo.uiState.value.copy(
                    errorMessage = ""
            )
            activity.deviceRepo.uiState.value = updatedProfileList
            activity.loadAction()
        }
    }
}

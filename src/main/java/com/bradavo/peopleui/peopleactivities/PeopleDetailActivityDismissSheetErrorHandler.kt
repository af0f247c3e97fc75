package com.bradavo.peopleui.peopleactivities

class PeopleDetailActivityDismissSheetErrorHandler(private val activity: PeopleDetailActivity) :
    Function1<Throwable, Unit> {
    /**
     * The throwable is ignored. recurringFlag is reset only when the sheet is no longer visible.
     */
    override fun invoke(e: Throwable) {
        if (!activity.sheetState.isVisible) {
            activity.recurringFlag.value = false
        }

    }
}

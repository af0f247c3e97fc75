package com.bradavo.peopleui.peopleactivities

class PeopleDetailActivityHideSheetErrorHandler(private val activity: PeopleDetailActivity) :
    Function1<Throwable, Unit> {
    /**
     * The throwable is ignored. recurringFlag is reset only when k() returns false.
     */
    override fun invoke(e: Throwable) {
        if (!activity.sheetState.k()) {
            activity.recurringFlag.value = false
        }
    }
}

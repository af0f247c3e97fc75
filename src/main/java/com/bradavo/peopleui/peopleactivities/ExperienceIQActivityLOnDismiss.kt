package com.bradavo.peopleui.peopleactivities

class ExperienceIQActivityLOnDismiss(
    private val activity: ExperienceIQActivity
) : (Throwable?) -> Unit {
    /**
     * The throwable is ignored. The picker flag is cleared only when k() returns false.
     */
    override fun invoke(it: Throwable?) {
        if (!activity.sheetStateForImage.k()) {
            activity.photoPickerOpen.value = false
        }
    }
}

package com.bradavo.peopleui.peopleactivities

class ExperienceIQActivityMOnDismiss(
    private val activity: ExperienceIQActivity
) : (Throwable?) -> Unit {
    /**
     * The throwable is ignored. The picker flag is cleared only when the sheet is no longer visible.
     */
    override fun invoke(it: Throwable?) {
        if (!activity.sheetStateForImage.isVisible) {
            activity.isPhotoPickerOpen.value = false
        }
    }
}

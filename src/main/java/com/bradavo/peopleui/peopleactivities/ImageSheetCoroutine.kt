/*
 * Sets photoPickerOpen, calls o() on the image sheet state, then flips imageSheetExpanded: true
 * becomes false, false becomes true.
 */
package com.bradavo.peopleui.peopleactivities

class ImageSheetCoroutine(private val activity: ExperienceIQActivity) {

    suspend operator fun invoke() {
        activity.photoPickerOpen.value = true
        activity.sheetStateForImage.o()
        if(activity.imageSheetExpanded.value) activity.imageSheetExpanded.value = false else activity.imageSheetExpanded.value = true
    }
}

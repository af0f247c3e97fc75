/*
 * Sets the deleting flag, calls o on the image sheet state, then inverts the URL flag; if that
 * call throws, the URL flag keeps its value.
 */
package com.bradavo.peopleui.peopleactivities

class ImageSheetToggleCoroutine(
    private val activity: PeopleDetailActivity
) {
    suspend fun toggleSheet() {
        activity.deletingState.value = true
        activity.sheetStateForImage.o()
        if (activity.urlState.value)
            activity.urlState.value = false
        else
            activity.urlState.value = true
    }
}

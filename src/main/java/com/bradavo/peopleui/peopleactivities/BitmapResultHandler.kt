/*
 * Takes a picked bitmap as a one-argument callback: it stores the bitmap, clears the URI state,
 * passes the bitmap on to the activity, and then closes the photo picker.
 */
package com.bradavo.peopleui.peopleactivities

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState

class BitmapResultHandler(
    private val bitmapState: MutableState<Bitmap?>,
    private val activity: ExperienceIQActivity,
    private val uriState: MutableState<Uri?>
) : (Bitmap) -> Unit {

    override fun invoke(bitmap: Bitmap) {
        bitmapState.value = bitmap
        activity.updateUri(uriState, null)
        activity.onImageSelected(null, bitmap, null)
        activity.photoPickerOpen.value = false
    }
}

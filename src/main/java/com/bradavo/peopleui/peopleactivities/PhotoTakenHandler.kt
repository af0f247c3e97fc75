/*
 * Handles a captured bitmap, which may be null. It stores the bitmap, clears the uri state,
 * applies the bitmap as the image with a null uri, and closes the image picker.
 */
package com.bradavo.peopleui.peopleactivities

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState

class PhotoTakenHandler(private val bitmapState: MutableState<Bitmap?>, private val activity: EditPeopleActivity, private val uriState: MutableState<Uri?>) : Function1<Bitmap?, Unit> {
    override fun invoke(it: Bitmap?) {
        bitmapState.value = it
        activity.setUriValue(uriState, null)
        activity.applyImage(null, it)
        activity.getImagePickerVisible().value = false
    }
}

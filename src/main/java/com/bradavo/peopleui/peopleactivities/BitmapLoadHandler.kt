/*
 * Handles a picked bitmap by storing it in the shared bitmap state, clearing the URI state,
 * uploading the bitmap through the activity and closing the photo picker.
 */
package com.bradavo.peopleui.peopleactivities

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState

internal class BitmapLoadHandler(
    private val bitmapState: MutableState<Bitmap?>,
    private val activity: PeopleActivity,
    private val uriState: MutableState<Uri?>,
) : (Bitmap) -> Unit {

    override fun invoke(bitmap: Bitmap) {
        bitmapState.value = bitmap
        PeopleActivity.setUri(uriState, null)
        activity.uploadImage(null, bitmap, null)
        activity.showPhotoPicker.value = false
    }
}

package com.bradavo.peopleui.peopleactivities

import android.graphics.Bitmap
import android.net.Uri
import i0.p0_2

class BitmapResultHandler(
    private val bitmapState: p0_2<Bitmap?>,
    private val activity: ExperienceIQActivity,
    private val uriState: p0_2<Uri?>
) : (Bitmap) -> Unit {

    /**
     * The URI is cleared so the bitmap alone stands as the selected image, and the picker is
     * closed.
     */
    override fun invoke(bitmap: Bitmap) {
        bitmapState.value = bitmap
        activity.updateUri(uriState, null)
        activity.onImageSelected(null, bitmap, null)
        activity.photoPickerOpen.value = false
    }
}

package com.bradavo.home.activities

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState

/**
 * Function1 implementation that handles a loaded bitmap.
 *
 * Stores the [bitmap][onBitmapLoaded], clears the picked URI, passes the bitmap
 * to [HomeActivity.handleImageResult] and closes the photo selection sheet.
 *
 * @param bitmapState Mutable state to hold the bitmap locally
 * @param activity Reference to the owning [HomeActivity]
 * @param uriState Mutable state for the URI, reset to null
 * @see HomeActivity.handleImageResult
 */
internal class BitmapResultHandler(
    private val bitmapState: MutableState<Bitmap?>,
    private val activity: HomeActivity,
    private val uriState: MutableState<Uri?>
) : (Bitmap) -> Unit {
    fun onBitmapLoaded(bitmap: Bitmap) {
        bitmapState.value = bitmap

        // The picked URI is cleared before handleImageResult, so only the bitmap is passed on.
        HomeActivity.applyPickedUri(uriState, null)
        activity.handleImageResult(null, bitmap, null)

        // Close the selection sheet
        activity.getPhotoSheetState().value = false
    }

    /**
     * Delegates to onBitmapLoaded so the handler fits any (Bitmap) -> Unit parameter.
     */
    override fun invoke(p1: Bitmap) = onBitmapLoaded(p1)
}

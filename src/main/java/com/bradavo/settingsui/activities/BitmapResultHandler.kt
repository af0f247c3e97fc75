/*
 * Handles a picked bitmap, which may be null: stores it, clears the logo Uri so the bitmap
 * replaces it, passes it to saveLogoBitmap and sets routeState false.
 */
package com.bradavo.settingsui.activities

import android.graphics.Bitmap
import android.net.Uri
import androidx.compose.runtime.MutableState

private class BitmapResultHandler(
  private val bitmapState:
    MutableState<Bitmap?>,
  private val activity: SettingsActivity,
  private val logoUriState: MutableState<Uri?>
) : Function1<Bitmap?, Unit> {
  override fun invoke(bitmap: Bitmap?) {
    bitmapState.value = bitmap
    logoUriState.value = null
    activity.saveLogoBitmap(null, bitmap, null)
    activity.routeState.value = false
  }
}

/*
 * Handles a permission request result. When granted it starts the launcher, which takes no input,
 * so null is passed; when refused it shows a short toast instead.
 */
package com.bradavo.settingsui.activities

import android.content.Context
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher

private class PermissionResultHandler(private val launcher: ActivityResultLauncher<Void?>, private val context: Context) :
  Function1<Boolean, Unit> {
  override fun invoke(isGranted: Boolean) {
    if (isGranted) {
      launcher.launch(null)
    } else {
      Toast.makeText(context, "Permission was not granted", Toast.LENGTH_SHORT).show()
    }
  }
}

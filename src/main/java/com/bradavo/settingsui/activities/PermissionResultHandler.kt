package com.bradavo.settingsui.activities

import android.content.Context
import android.widget.Toast
import b.h_2

private class PermissionResultHandler(private val launcher: h_2, private val context: Context) :
  Function1<Boolean, Unit> {
  /**
   * Only a granted result reaches the launcher; a denial just shows a short toast.
   */
  override fun invoke(isGranted: Boolean) {
    if (isGranted) {
      launcher.a(null)
    } else {
      Toast.makeText(context, "Permission was not granted", Toast.LENGTH_SHORT).show()
    }
  }
}

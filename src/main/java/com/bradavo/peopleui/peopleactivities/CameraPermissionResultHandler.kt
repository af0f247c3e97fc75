/*
 * Reacts to the camera permission result: when granted it launches the given launcher with a null
 * input, otherwise it shows a short toast.
 */
package com.bradavo.peopleui.peopleactivities

import android.content.Context
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher

class CameraPermissionResultHandler(private val launcher: ActivityResultLauncher<Void?>, private val context: Context) : Function1<Boolean, Unit> {
    override fun invoke(it: Boolean) {
        if (it) {
            // This launcher takes Void?, so null is its only possible input.
            launcher.launch(null)
        } else {
            Toast.makeText(context, "Permission was not granted", Toast.LENGTH_SHORT).show()
        }
    }
}

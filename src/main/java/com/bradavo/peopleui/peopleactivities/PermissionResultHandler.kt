/*
 * Handles a permission request result. When permission is granted it launches the given launcher
 * with no input; otherwise it shows a short toast saying permission was not granted.
 */
package com.bradavo.peopleui.peopleactivities

import android.content.Context
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher

internal class PermissionResultHandler(
    private val launcher: ActivityResultLauncher<Void?>,
    private val context: Context,
) : (Boolean) -> Unit {

    override fun invoke(granted: Boolean) {
        if (granted) {
            launcher.launch(null)
        } else {
            Toast.makeText(context, "Permission was not granted", Toast.LENGTH_SHORT).show()
        }
    }
}

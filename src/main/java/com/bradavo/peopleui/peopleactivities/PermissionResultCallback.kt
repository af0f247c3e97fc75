/*
 * Handles the answer to a permission request: a grant starts the held launcher with no input, and
 * a refusal shows a short toast saying the permission was not granted.
 */
package com.bradavo.peopleui.peopleactivities

import android.content.Context
import android.widget.Toast
import androidx.activity.result.ActivityResultLauncher

class PermissionResultCallback(
    private val launcher: ActivityResultLauncher<Void?>,
    private val context: Context
) : (Boolean) -> Unit {
    override fun invoke(granted: Boolean) {
        if (granted) {
            launcher.launch(null)
        } else {
            Toast.makeText(
                context,
                "Permission was not granted",
                Toast.LENGTH_SHORT
            ).show()
        }
    }
}

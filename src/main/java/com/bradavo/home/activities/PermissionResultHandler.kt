package com.bradavo.home.activities

import androidx.activity.result.ActivityResultLauncher

/**
 * Handles the result of a permission request.
 *
 * - If permission is granted, it launches [launcher].
 * - If denied, it shows a short toast.
 */
internal class PermissionResultHandler(
    private val launcher: ActivityResultLauncher<Void?>,
    private val context: android.content.Context
) : (Boolean) -> Unit {
    override fun invoke(isGranted: Boolean) {
        if (isGranted) {
            // Only a granted result reaches the launcher, with a null argument.
            launcher.launch(null)
        } else {
            // The denial text is a fixed literal, not a string resource.
            android.widget.Toast.makeText(context,
                "Permission was not granted",
                android.widget.Toast.LENGTH_SHORT).show()
        }
    }
}

/*
 * Wraps an activity-result launcher as a no-argument action that asks for the camera permission
 * when invoked.
 */
package com.bradavo.home.activities

import android.Manifest
import androidx.activity.result.ActivityResultLauncher

internal class CameraPermissionRequest(private val permissionLauncher: ActivityResultLauncher<String>) : () -> Unit {
    override fun invoke() {
        permissionLauncher.launch(Manifest.permission.CAMERA)
    }
}

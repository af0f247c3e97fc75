/*
 * Wraps an activity-result launcher as a no-argument callback that requests the camera permission
 * each time it is called.
 */
package com.bradavo.peopleui.peopleactivities

import android.Manifest
import androidx.activity.result.ActivityResultLauncher

internal class CameraPermissionRequester(
    private val launcher: ActivityResultLauncher<String>,
) : () -> Unit {
    override fun invoke() {
        launcher.launch(Manifest.permission.CAMERA)
    }
}

/*
 * Wraps an ActivityResultLauncher as a no-argument callback that asks the launcher to request the
 * camera permission each time it is invoked.
 */
package com.bradavo.peopleui.peopleactivities

import android.Manifest
import androidx.activity.result.ActivityResultLauncher

class ExperienceIQActivityJ(private val launcher: ActivityResultLauncher<String>) : () -> Unit {
    override fun invoke() {
        requestCameraPermission()
    }

    private fun requestCameraPermission() {
        launcher.launch(Manifest.permission.CAMERA)
    }
}

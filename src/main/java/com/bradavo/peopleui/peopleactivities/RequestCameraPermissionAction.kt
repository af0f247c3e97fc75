/*
 * Requests the Android CAMERA runtime permission through the given launcher. The result goes to
 * that launcher's registered callback.
 */
package com.bradavo.peopleui.peopleactivities

import android.Manifest
import androidx.activity.result.ActivityResultLauncher

class RequestCameraPermissionAction(private val launcher: ActivityResultLauncher<String>) : Function0<Unit> {
    override fun invoke() {
        launcher.launch(Manifest.permission.CAMERA)
    }
}

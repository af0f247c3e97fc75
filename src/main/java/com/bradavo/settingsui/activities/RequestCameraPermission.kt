/*
 * Callback that starts the given launcher with the camera permission; the granted-or-denied
 * Boolean arrives in the launcher's own result callback.
 */
package com.bradavo.settingsui.activities

import android.Manifest
import androidx.activity.compose.ManagedActivityResultLauncher

internal class RequestCameraPermission(
    private val launcher: ManagedActivityResultLauncher<String, Boolean>
) : () -> Unit {

    override fun invoke() {
        launcher.launch(Manifest.permission.CAMERA)
    }
}

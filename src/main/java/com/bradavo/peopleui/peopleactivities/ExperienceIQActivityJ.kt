package com.bradavo.peopleui.peopleactivities

import android.Manifest
import b.h_2

/**
 * Passes the CAMERA permission string to the launcher on every call.
 */
class ExperienceIQActivityJ(private val launcher: h_2) : () -> Unit {
    override fun invoke() {
        requestCameraPermission()
    }

    private fun requestCameraPermission() {
        launcher.a(Manifest.permission.CAMERA)
    }
}

package com.bradavo.peopleui.peopleactivities

import android.content.Context
import android.widget.Toast
import b.h_2

internal class PermissionResultHandler(
    private val launcher: h_2,
    private val context: Context,
) : (Boolean) -> Unit {

    /**
     * A denial only shows a short toast; the launcher is called only when granted is true.
     */
    override fun invoke(granted: Boolean) {
        if (granted) {
            launcher.a(null)
        } else {
            Toast.makeText(context, "Permission was not granted", Toast.LENGTH_SHORT).show()
        }
    }
}

package com.bradavo.baseui.helpers

import android.app.Application
import com.google.firebase.FirebaseApp

/**
 * Start-up work that waits until the landing screen is up.
 */
object StartupHelper {
    // Fetches the push token that sign-in sends; only where Firebase is set up for the app.
    suspend fun runDeferred(application: Application) {
        if (FirebaseApp.getApps(application).isNotEmpty()) {
            FireBaseHelper.getToken(application)
        }
    }
}

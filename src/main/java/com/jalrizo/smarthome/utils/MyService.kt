package com.jalrizo.smarthome.utils

import android.app.Service
import android.content.Intent
import android.os.IBinder

/**
 * Started with the application; it offers no binding.
 */
class MyService : Service() {
    override fun onBind(intent: Intent?): IBinder? = null
}

/*
 * Decides where the app goes at launch and closes itself once the next screen has started. It
 * reads a device flag and stored login values, works out whether the session has expired, and
 * reads the device repository only when expiry, the touch-id flag or a saved PIN calls for it. A
 * valid token leads to the landing page, with the session restored first if it had expired.
 * Otherwise the repository is read again: a valid token opens the home page and an invalid one the
 * landing page.
 */
package com.jalrizo.smarthome.ui.loginregconfig

import android.content.Intent
import android.os.Bundle
import android.view.View
import androidx.activity.enableEdgeToEdge
import androidx.core.view.ViewCompat
import androidx.core.view.WindowInsetsCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.baseui.helpers.SessionHelper
import com.bradavo.calixapp.IBradavoApplication
import com.jalrizo.smarthome.R
import app.di4.AppInitializer
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import validation2.isOlderThanHour

class Splash : BaseActivity() {
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        setContentView(R.layout.activity_splash)

        val rootView = findViewById<View>(R.id.my_component)
        // Edge-to-edge drawing puts content under the system bars, so the root is padded by their
        // insets; the insets are returned unconsumed so child views still receive them.
        ViewCompat.setOnApplyWindowInsetsListener(rootView) { v, insets ->
            val systemBars = insets.getInsets(WindowInsetsCompat.Type.systemBars())
            v.setPadding(systemBars.left, systemBars.top, systemBars.right, systemBars.bottom)
            insets
        }

        // The stored values are read by suspend calls, so navigation runs in a coroutine
        lifecycleScope.launch {
            val isTmoDevice = (application as IBradavoApplication).settings
                .getBoolConfig("IS_TMO")

            val appConfig = (application as IBradavoApplication).keyValueStore
            val lastLoginEpoch = appConfig.getLong("TIME_OF_LOGIN_MS")
            val now = System.currentTimeMillis()
            val isSessionExpired = isOlderThanHour(isTmoDevice, lastLoginEpoch, now)
            
            // Example: with no expiry, touch-id off and an empty PIN this is false and config
            // stays null, which is the only way to reach the home page.
            val shouldCheckToken = isSessionExpired ||
                    appConfig.getBoolean("TOUCH_ID_ENABLE_STATUS") ||
                    appConfig.getString("PIN_CODE_VALUE").isNotEmpty()

            val config = if (shouldCheckToken) {
                AppInitializer.instance.deviceRepository.data.first()
            } else {
                null
            }

            // A null config does not equal true, so skipping the check falls through to the second
            // read.
            if (config?.hasValidToken() == true) {
                if (isSessionExpired) {
                    // Runs only for an expired session, with restoreSession before
                    // loadSessionConfig.
                    SessionHelper.restoreSession(application)
                    loadSessionConfig()
                }

                // With a valid token the landing page opens, whether or not the session was restored
                startActivity(Intent("com.bradavo.authui.LANDING_PAGE").setPackage(packageName))
                overridePendingTransition(R.anim.slide_in, R.anim.fade_out)
                finish()
                // Leaves the coroutine so the second read and navigation below don't also run.
                return@launch
            }

            // Re-check state after first check
            val finalConfig = AppInitializer.instance.deviceRepository.data.first()
            if (finalConfig.hasValidToken()) {
                startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
                overridePendingTransition(R.anim.slide_in, R.anim.fade_out)
            } else {
                startActivity(Intent("com.bradavo.authui.LANDING_PAGE").setPackage(packageName))
                overridePendingTransition(R.anim.slide_in, R.anim.fade_out)
            }
            finish()
        }
    }
}

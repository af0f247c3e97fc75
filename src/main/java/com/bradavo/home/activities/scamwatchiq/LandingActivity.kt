/*
 * Shows the ScamWatch IQ landing screen in Compose inside the app's HomeScreen theme wrapper.
 * onCreate first stores this activity in a static slot and sets the system bars: edge-to-edge
 * scrims, then status bar icon appearance from themeState.themeType. It then sets the content,
 * where Continue opens the sign-up action and Back goes through the back dispatcher. onDestroy
 * clears the slot only if it still points here.
 */
package com.bradavo.home.activities.scamwatchiq

import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import app.resources.ThemeColors
import app.theme.HomeScreen
import app.theme.LocalAppColors
import com.bradavo.baseui.activities.BaseActivity
import home.recompose.ScamWatchIqLandingUi
import androidx.compose.ui.semantics.testTagsAsResourceId

class LandingActivity : BaseActivity() {

    companion object {
        /**
         * Holds the latest created activity, which getInstance returns; a newer LandingActivity
         * overwrites it before an older one is destroyed.
         */
        private var instance: LandingActivity? = null

        fun getInstance() = instance
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        instance = this

        // Edge-to-edge with themed system bar scrims
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                resources.getColor(ThemeColors.lightScrim),
                resources.getColor(ThemeColors.lightScrim)
            ),
            navigationBarStyle = SystemBarStyle.light(
                resources.getColor(ThemeColors.darkScrim),
                resources.getColor(ThemeColors.darkScrim)
            )
        )

        // Control status bar icon colors based on current theme
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        // themeType 1 keeps dark icons on a light status bar and 2 switches to light icons; any
        // other value keeps the true set on the line above.
        if (themeState.themeType == 1) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        } else if (themeState.themeType == 2) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        }

        setContent {
            HomeScreen(
                appName = appName,
                themeMode = themeState.themeType,
            ) {
                // testTagsAsResourceId exposes Compose test tags as resource ids to UI automation
                // tools.
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics { testTagsAsResourceId = true },
                    color = LocalAppColors.current.background
                ) {
                    // setPackage limits the sign-up intent to activities in this app's own
                    // package.
                    ScamWatchIqLandingUi(
                        onContinueClick = {
                            val intent = Intent("com.bradavo.scamwatchiq.SIGN_UP")
                                .setPackage(packageName)
                            startActivity(intent)
                        },
                        onBackClick = {
                            onBackPressedDispatcher.onBackPressed()
                        }
                    )
                }
            }
        }
    }

    override fun onDestroy() {
        super.onDestroy()
        // Without this check, an older activity's late onDestroy would wipe a newer activity's
        // reference.
        if (instance == this) {
            instance = null
        }
    }
}

/*
 * Shows the router-replacement setup step as a Compose screen and lets the user go forward or back
 * from it. onCreate sets up edge-to-edge system bars and then sets RouterSetupReplacePage as the
 * content inside a full-screen Surface. The page passes a background color and two navigation
 * callbacks to RouterSetupReplaceScreen.
 */
package com.bradavo.home.activities.scandevice

import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowInsetsControllerCompat
import app.resources.ThemeColors
import com.bradavo.baseui.activities.BaseActivity
import screens.RouterSetupReplaceScreen

class RouterSetupReplaceStep : BaseActivity() {

    @Composable
    fun RouterSetupReplacePage(){
        // toColorInt parses the string that getAppName() returns, so that string must be a color
        // Android can read, such as "#RRGGBB". Any other string throws IllegalArgumentException
        // while the page is being composed.
        val backgroundColor = Color(getAppName().toColorInt())
        // Back goes through the dispatcher, so any registered callbacks run first; if none are
        // registered, the activity finishes. Next starts the activity that handles the action, and
        // setPackage limits the match to activities in this app's package.
        RouterSetupReplaceScreen(backgroundColor, onBackPress = {
            onBackPressedDispatcher.onBackPressed()
        }, onNextClick = {
            val intent = Intent("com.bradavo.home.ROUTER_SETUP_SECOND_PAGE")
            intent.setPackage(packageName)
            startActivity(intent)
        })
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(ThemeColors.systemBarLight),
                resources.getColor(ThemeColors.systemBarLight),
            ), navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(ThemeColors.systemBarDark), resources.getColor(ThemeColors.systemBarDark)
            )
        )
        val windowInsetsController = WindowInsetsControllerCompat(
            window, window.decorView
        )
        // This is set after enableEdgeToEdge, so dark status bar icons stay in force whatever
        // style that call chose.
        windowInsetsController.isAppearanceLightStatusBars = true

        setContent {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics {
                            // Makes the Surface's contents one accessibility traversal group, so
                            // they are visited together.
                            isTraversalGroup = true
                        },
                    color = MaterialTheme.colorScheme.background
                ) {
                    RouterSetupReplacePage()
                }

        }
    }
}

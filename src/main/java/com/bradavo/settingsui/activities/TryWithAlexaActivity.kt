/*
 * Shows a Compose page whose link sends the user to the Alexa app, or to its store listing when
 * the app can't be opened. openAlexaApp tries the installed app's launch intent first, otherwise
 * the store app through a market URI. If either of those starts throws ActivityNotFoundException,
 * it ends at the store's https web page. onCreate gives the system bars one color for light and
 * dark theme, forces dark status bar icons, and then sets the content.
 */
package com.bradavo.settingsui.activities

import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import colors.Endpoints
import com.bradavo.baseui.activities.BaseActivity
import settingsui.tryWithAlexaUi

class TryWithAlexaActivity : BaseActivity() {

    /**
     * Each successful start returns at once, so only a caught ActivityNotFoundException reaches
     * the web-store start at the end.
     */
    private fun openAlexaApp() {
        // A null result means the package is not installed or has no launcher activity, which
        // picks the store branch below.
        var intent =
            packageManager.getLaunchIntentForPackage("com.amazon.dee.app")

        if (intent == null) {
            try {
                // On a device with no app that handles market URIs, this throws
                // ActivityNotFoundException and the code drops to the https link.
                startActivity(
                    Intent(
                        Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=com.amazon.dee.app")
                    )
                )
                return
            } catch (ignored: ActivityNotFoundException) {
                // falls back to the web store below
            }
        } else {
            try {
                // NEW_TASK makes the Alexa app open in its own task rather than on top of this
                // activity's task.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                startActivity(intent)
                return
            } catch (ignored: ActivityNotFoundException) {
                // falls back to the web store below
            }
        }
        startActivity(
            Intent(
                Intent.ACTION_VIEW,
                Uri.parse("https://play.google.com/store/apps/details?id=com.amazon.dee.app")
            )
        )

    }

    @Composable
    fun TryWithAlexaPage() {
        tryWithAlexaUi(
            onLinkClick = { openAlexaApp() },
            onBack = { onBackPressedDispatcher.onBackPressed() },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(Endpoints.statusBarColor),
                resources.getColor(Endpoints.statusBarColor)
            ),
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(Endpoints.navigationBarColor),
                resources.getColor(Endpoints.navigationBarColor)
            )
        )

        // Set after enableEdgeToEdge so this dark-icon setting overrides the one it chose.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

        setContent {

            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        // Screen readers visit this surface's children as one group before moving
                        // on to other content.
                        isTraversalGroup = true
                    },
                color = MaterialTheme.colorScheme.background,
            ) {
                TryWithAlexaPage()
            }
        }
    }
}

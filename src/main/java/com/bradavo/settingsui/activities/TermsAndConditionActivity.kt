/*
 * Shows a full-screen Compose page with terms-and-conditions text held by a TermsViewModel.
 * onCreate styles the system bars, starts loading the terms and then sets the content; the page
 * reads the terms and the SSO state value when it composes, and that same SSO value is then passed
 * to the view model's setAccepted.
 */
package com.bradavo.settingsui.activities

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import colors.Endpoints
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import settingsui.TermsAndConditionsScreen
import app.settings.TermsViewModel

class TermsAndConditionActivity: BaseActivity() {

    private var cacheStore: CacheStore? = null

    private val viewModel: TermsViewModel by viewModels()

    @Composable
    fun TermsAndConditionPage() {
        // The string from getAppName() is parsed as a color, so it must be in a form
        // android.graphics.Color.parseColor accepts, such as "#RRGGBB", or parsing throws
        // IllegalArgumentException.
        TermsAndConditionsScreen(
            color = Color(
                android.graphics.Color.parseColor(getAppName())
            ),
            showTitle = getSsoState().value,
            message = viewModel.getTerms(),
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each SystemBarStyle.auto gets the same color for its light and dark arguments, so the
        // bars keep one color in either theme.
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

        // Runs after enableEdgeToEdge so this dark-icon setting replaces the icon appearance it
        // picked.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

        // Called before setContent so loading has started by the time the page first reads
        // getTerms().
        viewModel.loadTerms()

        setContent {

            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        isTraversalGroup = true
                    },
                color = MaterialTheme.colorScheme.background,
            ) {
                TermsAndConditionPage()
            }
        }
        cacheStore = (application as IBradavoApplication).getCacheStore()
        viewModel.setAccepted(getSsoState().value)
    }
}

/*
 * Shows the About screen. onCreate styles the system bars, starts loading the about text in
 * AboutViewModel, sets AboutPage as the Compose content, then works out production mode in a
 * coroutine. AboutPage reads the version name and timestamp from the app config when it first
 * enters composition. It passes them to AboutScreen along with the view model's text and the SSO
 * state. The prodMode flag is written by onCreate's coroutine and read by AboutPage, so its value
 * at composition time is what AboutScreen receives as hideAppDetails.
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.settings.AboutViewModel
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.launch
import settingsui.AboutScreen
import uiresources.R
import app.res.dimens.StringIds

class SettingAboutActivity : BaseActivity() {

    private lateinit var appComponent : CacheStore

    private val viewModel: AboutViewModel by viewModels()
    /**
     * False until the coroutine launched in onCreate sets it; AboutPage hands it to AboutScreen as
     * hideAppDetails.
     */
    private var prodMode = false

    @Composable
    fun AboutPage() {
        val coroutineScope = rememberCoroutineScope()
        // Both hold null until the effect below fills them, and AboutScreen receives an empty
        // string in the meantime.
        var bvs : String? by remember{ mutableStateOf(null)}
        var gitCommitId : String? by remember{ mutableStateOf(null)}

        // The Unit key runs this block once when AboutPage enters composition, not again on each
        // recomposition.
        LaunchedEffect(Unit) {
            coroutineScope.launch {
                val str = (application as IBradavoApplication).getAppConfig().getStringConfig("key.app.version.name")
                // Keeps at most the first six characters, e.g. "1.2.34-debug" gives "1.2.34".
                bvs = str.take(6)

                val gitCommitId_ = (application as IBradavoApplication).getAppConfig().getStringConfig("key.app.timestamp")

                // Builds the details line as the fixed label, two spaces, then the timestamp
                // string read above.
                gitCommitId = "Acme-V4" + "  " + gitCommitId_

            }
        }


        // Color.parseColor throws IllegalArgumentException unless getAppName() returns a color
        // string such as "#RRGGBB".
        AboutScreen(
            linkColor = Color(android.graphics.Color.parseColor(getAppName())),
            highlight = getSsoState().value,
            aboutText = viewModel.getAboutText(),
            appVersion = bvs ?: "",
            AppDetails = gitCommitId ?: "",
            testId = stringResource(id = StringIds.nats_server),
            testIdDate = stringResource(id = StringIds.device_id),
            hideAppDetails = prodMode,
            onBackClick = {
                onBackPressedDispatcher.onBackPressed()
            })
    }


    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Each SystemBarStyle.auto gets the same color for its light and dark scrim, so each bar
        // keeps one color in both light and dark themes.
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.primary_color),
                resources.getColor(R.color.primary_color)
            ),
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.background_color),
                resources.getColor(R.color.background_color)
            )
        )

        // Light status bars mean dark status bar icons, drawn over the background color set just
        // above.
        WindowInsetsControllerCompat(window, window.decorView).let { controller ->
            controller.isAppearanceLightStatusBars = true
        }

        // Started before setContent so the about text load is already under way at the first
        // composition.
        viewModel.loadAboutText()

        setContent {
            // testTagsAsResourceId exposes Compose test tags as resource ids, so UI automation can
            // find elements by id.
            Surface(modifier = Modifier
                .fillMaxSize()
                .semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background ){
                AboutPage()
            }
        }

        appComponent = (application as IBradavoApplication).getCacheStore()

        // Seeds the view model's loading flag with the current SSO state value.
        viewModel.setLoading(getSsoState().value)


        // Production mode: stored mode is "Prod", or no mode is stored and the default environment is "Prod"
        lifecycleScope.launch {
            val appMode = (application as IBradavoApplication).getPreferenceStore().getString("MODE")
            if (appMode == "Prod") {
                prodMode = true
            }
            else {
                val appMode = (application as IBradavoApplication).getPreferenceStore().getString("MODE")
                // An empty MODE falls back to the configured default: MODE "" with default env
                // "Prod" gives true, while any other MODE, such as "Dev", gives false.
                prodMode = if (appMode == "") {
                    (application as IBradavoApplication).getAppConfig().getStringConfig("key.app.default.env") == "Prod"
                }
                else {
                    false
                }
            }
        }
    }
}

/*
 * Shows the terms of service, with the content picked by app language. onCreate styles the system
 * bars the same way the About screen does and sets PrivacyPolicyPage as the content.
 * PrivacyPolicyPage chooses the French or the default terms string resource and reads the SSO
 * state for showNav. It hands both to SettingPrivacyPolicyUI, along with a back action routed
 * through the back-press dispatcher.
 */
package com.bradavo.settingsui.activities

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import app.prefs.LocaleHelper
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import settingsui.SettingPrivacyPolicyUI
import uiresources.R
import app.res.dimens.StringIds

class SettingPrivacyPolicyActivity : BaseActivity() {
    private lateinit var appComponent : CacheStore
    @Composable
    fun PrivacyPolicyPage() {
        // Read on each composition, so showNav gets the SSO state as it is at that moment.
        val isNatsConnected = getSsoState().value
        // orEmpty turns a null language into "", which falls to the default terms, while "fr",
        // "FR" and "fr-CA" all pick the French resource.
        val termsOfServices = if(LocaleHelper.getLanguageForApp(this).orEmpty().startsWith("fr", ignoreCase = true)){
            stringResource(id = StringIds.terms_of_service_fr)
        } else{
            stringResource(id = StringIds.terms_of_service)
        }
        // The privacy policy title string also serves as the web view's test id.
        val toTitle = stringResource(id = StringIds.privacy_policy_title)

        // url receives the text of whichever terms string resource was chosen above.
        SettingPrivacyPolicyUI(
            showNav = isNatsConnected,
            url = termsOfServices,
            webViewTestId = toTitle,
            onBack = {
                onBackPressedDispatcher.onBackPressed()
            }
        )
    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Both scrims of each bar share one color, as on the About screen, and dark status bar
        // icons are set just below.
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

        WindowInsetsControllerCompat(window, window.decorView).let { controller ->
            controller.isAppearanceLightStatusBars = true
        }
        // PrivacyPolicyPage runs inside a full-size Surface that uses the theme's background
        // color, with test tags exposed as resource ids.
        setContent {
            Surface(modifier = Modifier
                .fillMaxSize()
                .semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background ){
                PrivacyPolicyPage()
            }
        }


        appComponent = (application as IBradavoApplication).getCacheStore()
    }
}

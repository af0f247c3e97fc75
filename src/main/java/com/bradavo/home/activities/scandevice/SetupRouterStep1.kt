/*
 * Shows the first router-setup screen and sends the user on to the device scan activity, after
 * recording which onboarding flow was chosen. onCreate uses isRedesignEnabled() to pick one of two
 * Compose trees, SetupRouterReDesign or the older SetupRouter, and first configures edge-to-edge
 * system bars for that variant. Both trees share the application's CacheStore. Every path that
 * continues writes RUNTIME_STATE_ONBOARD_FLOW and RUNTIME_STATE_SELECTED_STEP there before
 * starting the SCAN_DEVICE intent. Setup itself goes through a popup whose submit callback
 * supplies the flow and step values.
 */
package com.bradavo.home.activities.scandevice

import android.content.Intent
import android.content.pm.PackageManager
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import app.home.RouterSetupViewModel3 as RouterSetupViewModel
import app.resources.ResourceIds
import app.resources.ThemeColors
import app.theme.HomeScreen
import app.theme.LocalAppColors
import com.bradavo.baseui.activities.BaseActivity
import home.recompose.setupRouterScreen
import router.setup.ui.SetupRouterPopupWindow
import router.setup.ui.SetupRouterStep

class SetupRouterStep1: BaseActivity() {
    /**
     * Application-wide cache shared with the later onboarding screens. It is assigned in onCreate
     * before setContent because the click lambdas read it, and reading a lateinit property before
     * assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var runtimeState: CacheStore
    private val viewModel  : RouterSetupViewModel by viewModels<RouterSetupViewModel>()

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runtimeState = (application as IBradavoApplication).cacheStore
        // Only the chosen branch's bar setup and content run, so the two variants never mix.
        if(isRedesignEnabled()){
            enableEdgeToEdge()
            WindowInsetsControllerCompat(window, window.decorView).apply {
                // False asks for light status bar icons.
                isAppearanceLightStatusBars = false
            }
            setContent {
                HomeScreen(getAppName(), themeState.themeMode) {
                    Surface(
                        modifier = Modifier
                            .fillMaxSize()
                            .semantics { isTraversalGroup = true },
                        color = LocalAppColors.current.background
                    ) {
                        SetupRouterReDesign()
                    }
                }
            }
        } else {
            // Legacy variant. Both the light and dark arguments of SystemBarStyle.auto get the
            // same theme color, so the bars keep that color in both system light and dark mode.
            enableEdgeToEdge(
                navigationBarStyle = SystemBarStyle.auto(
                    resources.getColor(ThemeColors.navigationBarColor),
                    resources.getColor(ThemeColors.navigationBarColor)
                ),
                statusBarStyle = SystemBarStyle.auto(
                    resources.getColor(ThemeColors.statusBarColor),
                    resources.getColor(ThemeColors.statusBarColor)
                ),
            )
            WindowInsetsControllerCompat(window, window.decorView).apply {
                // True asks for dark status bar icons.
                isAppearanceLightStatusBars = true
            }
            setContent {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics { isTraversalGroup = true },
                    color = MaterialTheme.colorScheme.background
                ) {
                    SetupRouter()
                }
            }
        }
    }
    @Composable
    fun SetupRouter() {
        BackHandler(
            enabled = false
        ) {
            goHome()
        }
        var showPopup by  remember { mutableStateOf(false) }
        // getAppName() must return a color string such as "#RRGGBB" here. Color.parseColor throws
        // IllegalArgumentException for anything else, which would fail composition.
        val appColor = Color(android.graphics.Color.parseColor(getAppName()))
        // With an empty brand name the resource text is shown as is. Otherwise the fixed product
        // word in the text is replaced by the brand, so a brand "Acme" appears in its place.
        val msgUpperL6 = if(getBrandName().isEmpty()) {
            getString(ResourceIds.resIdUpperL6)
        } else {
            getString(ResourceIds.resIdUpperL6).replace("CommandIQ", getBrandName())
        }
        val openForm = {
            showPopup = true
        }
        // "Already set up" path. It stores flow 3 and the step text, then starts the scan screen.
        // The writes come first so the scan screen finds them when it starts. setPackage limits
        // the implicit action to this app.
        val nextScreenClick: () -> Unit = {
            runtimeState.putInt("RUNTIME_STATE_ONBOARD_FLOW", 3)
            runtimeState.putString("RUNTIME_STATE_SELECTED_STEP", getString(ResourceIds.resIdUpperH5))
            startActivity(
                Intent("com.bradavo.home.SCAN_DEVICE")
                    .setPackage(packageName)
            )
        }
        // Routes the on-screen back button through the activity's back dispatcher, the same path
        // system back takes.
        val onBackPress: () -> Unit = {
            this.onBackPressedDispatcher.onBackPressed()
        }
        SetupRouterStep(
            color = appColor,
            welcomeText = msgUpperL6,
            onClickSetup = openForm,
            onClickAlreadySetup = nextScreenClick,
            onBackClick = onBackPress
        )
        // The popup is composed only while showPopup is true. Dismissing it or submitting it
        // clears the flag, which removes it on the next recomposition.
        if(showPopup) {
            val appColor = Color(android.graphics.Color.parseColor(getAppName()))
            SetupRouterPopupWindow(
                themeColor = appColor,
                onDismiss = { showPopup = false },
                submitOnClick = { onboardFlow, nextStep ->
                    runtimeState.putInt("RUNTIME_STATE_ONBOARD_FLOW", onboardFlow)
                    runtimeState.putString("RUNTIME_STATE_SELECTED_STEP", nextStep)
                    showPopup = false
                    startActivity(
                        Intent("com.bradavo.home.SCAN_DEVICE")
                            .setPackage(packageName)
                    )
                }
            )
        }
    }

    /**
     * Redesigned screen. It keeps the popup and "already set up" logic of SetupRouter, but passes
     * the raw getAppName() string as primaryColor to setupRouterScreen and offers a settings
     * action.
     */
    @Composable
    fun SetupRouterReDesign() {
        // System back is intercepted and ignored on this screen
        BackHandler(
            enabled = true
        ) {
        }
        var showPopup by  remember { mutableStateOf(false) }
        val appName = getAppName()
        var gotoScanBtn :Boolean = isGotoScanEnabled()
        val msgUpperL6 = if(getBrandName().isEmpty()) {
            getString(ResourceIds.resIdUpperM6)
        } else {
            getString(ResourceIds.resIdUpperM6)
        }
        val openForm = {
            showPopup = true
        }
        val nextScreenClick: () -> Unit = {
            runtimeState.putInt("RUNTIME_STATE_ONBOARD_FLOW", 3)
            runtimeState.putString("RUNTIME_STATE_SELECTED_STEP", getString(ResourceIds.resIdUpperH5))
            startActivity(
                Intent("com.bradavo.home.SCAN_DEVICE")
                    .setPackage(packageName)
            )
        }
        // Opens the settings page through its action, restricted to this package. It is handed to
        // setupRouterScreen as onClickSettings.
        val onBackPress: () -> Unit = {
            startActivity(
                Intent("com.bradavo.settingsui.SETTING_PAGE")
                    .setPackage(packageName)
            )
        }
        val onSkipSetup : () -> Unit = {

        }
        setupRouterScreen(
            primaryColor = appName,
            welcomeText = msgUpperL6,
            onClickSetup = openForm,
            onClickAlreadySetup = nextScreenClick,
            onClickSettings = onBackPress,
            onBackClick = onSkipSetup
        )
        if(showPopup) {
            // Only the popup parses the color string. The redesigned screen itself receives the
            // unparsed string.
            val appColor = Color(android.graphics.Color.parseColor(getAppName()))
            router.setup.ui.SetupRouterPopupWindow(
                themeColor = appColor,
                onDismiss = { showPopup = false },
                submitOnClick = { onboardFlow, nextStep ->
                    runtimeState.putInt("RUNTIME_STATE_ONBOARD_FLOW", onboardFlow)
                    runtimeState.putString("RUNTIME_STATE_SELECTED_STEP", nextStep)
                    showPopup = false
                    startActivity(
                        Intent("com.bradavo.home.SCAN_DEVICE")
                            .setPackage(packageName)
                    )
                }
            )
        }
    }

    // The scan step needs a camera.
    private fun isGotoScanEnabled(): Boolean = packageManager.hasSystemFeature(PackageManager.FEATURE_CAMERA_ANY)

    /**
     * Explicit-package home intent. FLAG_ACTIVITY_CLEAR_TOP makes an existing home activity in the
     * task come forward and finishes the activities above it, instead of stacking a new copy.
     */
    private fun goHome() {
        val homeIntent = Intent("com.bradavo.home.HOME_PAGE")
        homeIntent.setPackage(packageName)
        homeIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
        startActivity(homeIntent)
    }
}

/*
 * Runs the router-onboarding step and sends the user to the next setup screen. If
 * isRedesignEnabled() is false it shows a plain page whose Next button picks a screen from the
 * stored onboarding flow. Otherwise it shows a guide host and starts six collectors on
 * RouterSetupViewModel flows. One collector's result triggers the next view-model call: factory
 * info leads to authentication, an SSO token, whitelabel or feature lookups, and each branch ends
 * in navigation. Collectors write Compose state fields and one-shot callbacks, which the
 * composable dialogs read, run and reset.
 */
package com.bradavo.home.activities.scandevice

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color
import android.net.Uri
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import app.bridge.ProductCatalog
import dialog.ConfirmationBottomDialog
import dialog.SmartThingDialog
import dialog.GenericDialog
import app.home.RouterSetupViewModel
import app.ui.loader.IndeterministicLoader
import app.network.error.Result
import app.pages.GenericRouterPage
import home.recompose.RouterOnBoardGuidePageHost
import app.theme.HomeScreen
import app.theme.LocalAppColors
import app.resources.ColorResources
import app.resources.ResourceIds2
import resources.StringResources
import auth.model.LoginResponse
import onboard.RouterOnboardConfigModel
import model.RouterSetupResponse
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

class RouterSetupFirst : BaseActivity() {
    /**
     * Read from the "sso_login" config in onCreate. For factory-default routers it decides between
     * generateSsoToken and authenticate.
     */
    private var ssoLogin = false

    /**
     * Shared cache, assigned in onCreate before setContent, because both composables and the
     * collectors read it.
     */
    private lateinit var runtimeState: CacheStore
    private val viewModel by viewModels<RouterSetupViewModel>()

    /**
     * Stays -1 unless the redesign branch of onCreate loads the stored model index.
     */
    private var routerModelIndex: Int = -1

    /**
     * When true, RouterSetupPageHost shows errorMessage as a toast or in a GenericDialog until the
     * flag is cleared.
     */
    private var showErrorToast by mutableStateOf(false)

    /**
     * Set only by a 405 factory-info error. It shows the bottom sheet that offers the Play Store.
     */
    private var showConfirmDialog by mutableStateOf(false)

    /**
     * Drives SmartThingDialog, whose positive button runs onRetry once and then clears it.
     */
    private var showAlertDialog by mutableStateOf(false)

    /**
     * True while any observed flow reports Loading. RouterSetupPageHost then always draws the
     * full-screen loader.
     */
    private var loadingState by mutableStateOf(false)

    /**
     * Written together with showErrorToast. It is compared against toast_error_message to choose a
     * toast over a dialog.
     */
    private var errorMessage by mutableStateOf("")
    /**
     * One-shot actions for dialog buttons. The error dialog resets onNext and onSkip to no-ops
     * after either button, so a stale action never runs twice.
     */
    private var onRetry: () -> Unit = {}
    private var onNext: () -> Unit = {}
    private var onSkip: () -> Unit = {}

    /**
     * Only the network collector restarts on each STARTED and stops below it. The other five
     * collect until lifecycleScope is cancelled, so they also react while the activity is stopped.
     */
    private fun observeState() {

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // On disconnect, the dialog's button gets onNext = resetForm. Reconnecting clears
                // the message and hides the dialog, but leaves that callback set.
                viewModel.getNetworkStateFlow().collect { isConnected ->
                    if (isConnected) {
                        errorMessage = ""
                        showErrorToast = false
                    } else {
                        onNext = {
                            viewModel.resetForm()
                        }
                        errorMessage = getString(StringResources.no_connection_message)
                        showErrorToast = true

                    }
                }
            }
        }


        lifecycleScope.launch {
            // Factory-info result. Each branch either navigates or starts another view-model call,
            // whose result arrives on one of the collectors below.
            viewModel.getFactoryInfoFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        loadingState = false

                        // Null data is allowed and falls through every check. For example, null
                        // gives isBradavo false, secureOnboarding false and deviceState null (which
                        // never equals "FD"), so the subscriber fields are blanked and
                        // markLocalSetup(true) runs.
                        val data = result.data as RouterSetupResponse?

                        // Bradavo routers go straight to router authentication
                        val isBradavo = data?.isBradavoDevice == true

                        // This branch runs before the secure-onboarding flag is saved, so Bradavo
                        // routers leave both the in-memory and the stored flag unchanged.
                        if (isBradavo) {
                            // A missing orgId is stored as an empty string, never as null.
                            val org = data?.orgId ?: ""
                            runtimeState.putString("RUNTIME_STATE_ORG", org)

                            startActivity(
                                Intent("com.bradavo.home.ROUTER_AUTHENTICATION")
                                    .setPackage(packageName)
                            )
                            // return@collect ends the handling of this one emission only;
                            // collection goes on.
                            return@collect
                        }

                        val secureOnboarding = data?.secureOnboarding == true
                        // ssoState is read later by the whitelabel collector and by onClickNext in
                        // flow 4.
                        ssoState.value = secureOnboarding
                        viewModel.profileRepository.setDarkMode(secureOnboarding)
                        // Authentication can run twice. A non-secure router with an "FD" referrer
                        // and ssoLogin false calls authenticate here and again below.
                        if (!secureOnboarding) {
                            viewModel.authenticate()
                        }

                        // Factory-default routers: SSO users log in first, others start over
                        if (data?.referrer.equals("FD", ignoreCase = true)) {
                            if (ssoLogin) {
                                viewModel.generateSsoToken()
                            } else {
                                viewModel.authenticate()
                            }
                            return@collect
                        }

                        // A null spid becomes "", which takes the branding-reset path below.
                        val subscriberId = data?.spid ?: ""
                        if (subscriberId.isNotEmpty()) {
                            // The whitelabel collector finishes this path: it fetches features if
                            // ssoState is true, otherwise it opens HOME_PAGE.
                            viewModel.profileRepository.setSpId(subscriberId)
                            viewModel.fetchWhitelabelInfo()
                            return@collect
                        }

                        // Without a subscriber id the stored branding (name, icon, logo, colour) is
                        // blanked, so no earlier provider's branding remains.
                        viewModel.profileRepository.setDisplayName("")
                        viewModel.profileRepository.setAvatarUrl("")
                        viewModel.profileRepository.setUsername("")
                        viewModel.profileRepository.setRegion("")
                        // Secure routers go on through feature availability to SETUP_WIFI. Others
                        // set setupDone, which the subscriber collector checks before opening
                        // HOME_PAGE.
                        if (secureOnboarding) {
                            viewModel.fetchFeatureAvailability()
                        } else {
                            viewModel.setupDone = true
                        }
                    }

                    is Result.Error -> {
                        loadingState = false
                        // 405 returns before the error dialog, so only the confirmation sheet
                        // appears.
                        if (result.errorType == 405) {
                            showConfirmDialog = true
                            return@collect
                        }
                        showErrorToast = true
                        errorMessage = getErrorText(result.errorType, result.errorDesc)
                        // For 404 the dialog's positive button opens DEVICE_DETAILS with CLEAR_TOP
                        // and SINGLE_TOP. These reuse an existing instance in the task instead of
                        // stacking a new one.
                        if (result.errorType == 404) {
                            onNext = {
                                val intent = Intent("com.bradavo.home.DEVICE_DETAILS").setPackage(packageName)
                                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                startActivity(intent)
                                showErrorToast = false
                            }
                        }
                    }

                    is Result.Loading -> {
                        loadingState = true
                    }

                    else -> showErrorToast = false
                }
            }
        }

        lifecycleScope.launch {
            viewModel.getSsoStateFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        loadingState = false
                        // SSO login result. Bradavo devices follow the same spId rules as factory
                        // info; anything else, including null data, sends subscriber info.
                        val data = result.data as LoginResponse?
                        if (data != null && data.isBradavoDevice) {
                            // An empty spId skips whitelabel, blanks branding and goes straight to
                            // the feature lookup.
                            val subscriberId = data.spId
                            if (subscriberId.isNotEmpty()) {
                                viewModel.profileRepository.setSpId(subscriberId)
                                viewModel.fetchWhitelabelInfo()
                            } else {
                                viewModel.profileRepository.setDisplayName("")
                                viewModel.profileRepository.setAvatarUrl("")
                                viewModel.profileRepository.setUsername("")
                                viewModel.profileRepository.setRegion("")
                                viewModel.fetchFeatureAvailability()
                            }
                        } else {
                            val accountName = apigeeClientId
                            // first() suspends until the profile repository emits once, then takes
                            // that single value.
                            val account = viewModel.profileRepository.data.first()
                            val accountId = account.accessToken
                            // Its result arrives on getSubscriberStateFlow.
                            viewModel.sendSubscriberInfo(accountName, accountId, account.id)
                        }
                    }

                    is Result.Error -> {
                        loadingState = false
                        showErrorToast = true
                        errorMessage = mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        loadingState = true
                    }

                    else -> {
                        loadingState = false
                        showErrorToast = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.getFeatureAvailabilityFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        loadingState = false
                        // The features object is put in the cache before SETUP_WIFI starts, so it
                        // is stored by the time that screen opens.
                        runtimeState.putObject("FEATURES", result.data as Any)
                        startActivity(Intent("com.bradavo.home.SETUP_WIFI").setPackage(packageName))
                    }

                    is Result.Error -> {
                        loadingState = false
                        showErrorToast = true
                        errorMessage = mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        loadingState = true
                    }

                    else -> showErrorToast = false
                }
            }
        }

        lifecycleScope.launch {
            viewModel.getSubscriberStateFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        loadingState = false
                        showErrorToast = false
                        // Success navigates only after factory info marked setupDone; otherwise it
                        // just clears the loader and the error.
                        if (viewModel.setupDone) {
                            startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
                        }
                    }

                    is Result.Error -> {
                        loadingState = false
                        showErrorToast = true
                        errorMessage = mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        loadingState = true
                    }

                    else -> showErrorToast = false
                }
            }
        }


        lifecycleScope.launch {
            viewModel.getWhitelabelStateFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        loadingState = false
                        // Success and error branches navigate the same way, so a failed whitelabel
                        // lookup never stops onboarding.
                        if (ssoState.value) {
                            viewModel.fetchFeatureAvailability()
                        } else {
                            startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
                        }
                    }

                    is Result.Error -> {
                        loadingState = false
                        // The description is stored, but the flag is cleared, so no dialog appears
                        // for this error.
                        showErrorToast = false
                        errorMessage = result.errorDesc
                        if (ssoState.value) {
                            viewModel.fetchFeatureAvailability()
                        } else {
                            startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
                        }
                    }

                    is Result.Loading -> {
                        loadingState = true
                    }

                    else -> {
                        loadingState = false
                        showErrorToast = false
                    }
                }
            }
        }

    }

    /**
     * Tries the market: scheme first and falls back to the web store URL when no activity handles
     * it.
     */
    private fun openPlayStore() {
        val appId = "com.bradavo.ciqpro"
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=$appId")))
        } catch (e: ActivityNotFoundException) {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=$appId")))
        }

    }

    /**
     * The order matters: codes 500, 405 and 404 win over text matches, and 406 is checked only
     * after them. For example, a 500 whose description contains "need both macAddress &
     * serialNumber" yields the server error. A 406 containing the router-not-added text yields
     * router_not_added_message.
     */
    private fun getErrorText(errorType: Int, errorDesc: String): String {
        return when {
            errorType == 500 -> getString(ResourceIds2.server_error_message)
            errorType == 405 -> getString(ResourceIds2.app_required_message)
            errorType == 404 -> getString(ResourceIds2.not_found_message)
            errorDesc.contains("need both macAddress & serialNumber") -> getString(ResourceIds2.mac_and_serial_required_message)
            errorDesc.contains("Please call your service provider to add the router") -> getString(
                ResourceIds2.router_not_added_message
            )
            errorType == 406 -> getString(ResourceIds2.not_acceptable_message)
            else -> mapGenericError(errorType, errorDesc)
        }
    }


    @Composable
    fun RouterSetupFirstPage() {
        // The getAppName() string is parsed as a colour, here and in the dialogs below.
        val currentSelectedColor = ComposeColor(Color.parseColor(getAppName()))
        var headerTitle = getString(ResourceIds2.setup_router_title)
        // Flows 4 and 2 both get the replace title and the replace page. Any other value gets the
        // setup title and the second page.
        if (runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 4) {
            headerTitle = getString((ResourceIds2.replace_router_title))
        } else if (runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 2) {
            headerTitle = getString((ResourceIds2.replace_router_title))
        }
        // Plain-page path; no view-model flows are observed for it.
        GenericRouterPage(
            color = currentSelectedColor, title = headerTitle,
            onBack = {
                onBackPressedDispatcher.onBackPressed()
            }, onNext = {
                if (runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 4) {
                    startActivity(
                        Intent("com.bradavo.home.ROUTER_SETUP_REPLACE_PAGE").setPackage(packageName)
                    )
                } else if (runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 2) {
                    startActivity(Intent("com.bradavo.home.ROUTER_SETUP_REPLACE_PAGE").setPackage(packageName))
                } else {
                    startActivity(
                        Intent("com.bradavo.home.ROUTER_SETUP_SECOND_PAGE").setPackage(packageName)
                    )
                }
            })
    }

    @Composable
    fun RouterSetupPageHost(selectRouterModelObj: RouterOnboardConfigModel) {
        val onboardFlow = runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW")
        // Replace flows (4 or 2) get the guide's extra page.
        val isReplaceFlow = (onboardFlow == 4) || (onboardFlow == 2)

        // A forced night mode, or a dark system theme unless MODE_NIGHT_NO forces light.
        val isDarkTheme = getThemeState().mode == AppCompatDelegate.MODE_NIGHT_YES || (getThemeState().mode != AppCompatDelegate.MODE_NIGHT_NO && isSystemInDarkTheme())

        RouterOnBoardGuidePageHost(
            selectRouterModelObj,
            includeExtraPage = isReplaceFlow,
            onBackClick = {
                onBackPressedDispatcher.onBackPressed()
            },
            onClickNext = {
                if (runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 4) {
                    if (ssoState.value) {
                        startActivity(Intent("com.bradavo.home.SETUP_WIFI").setPackage(packageName))
                    } else {
                        startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
                    }
                } else {
                    viewModel.startSetup(this@RouterSetupFirst)
                }
            }
        )

        if (showErrorToast) {
            // The generic error shows as a toast and the flag is cleared at once. Any other
            // message stays in a dialog until a button is pressed.
            if (errorMessage == (getString(StringResources.toast_error_message))) {
                showToast(getString(StringResources.toast_error_message))
                showErrorToast = false
            } else {
                // The dialog title comes from getAppName(); an empty value falls back to
                // default_dialog_title.
                var title = getAppName()
                if (title.isEmpty()) {
                    title = stringResource(ResourceIds2.default_dialog_title)
                }
                // Positive runs onNext and negative runs onSkip. Both then reset the callbacks and
                // hide the dialog, so the 404 route or resetForm runs at most once per error.
                GenericDialog(
                    title = title,
                    message = errorMessage,
                    positiveButtonText = stringResource(ResourceIds2.dismiss_label),
                    onPositiveClick = {
                        onNext()
                        onNext = {}
                        onSkip = {}
                        showErrorToast = false
                    },
                    onNegativeClick = {
                        onSkip()
                        onNext = {}
                        onSkip = {}
                        showErrorToast = false
                    }
                )
            }
        }

        if (showConfirmDialog) {
            var title = getAppName()
            if (title.isEmpty()) {
                title = stringResource(ResourceIds2.default_dialog_title)
            }

            val currentSelectedColor = ComposeColor(Color.parseColor(getAppName()))

            // Confirming opens the store without clearing showConfirmDialog, so the sheet is still
            // there on return until dismissed.
            ConfirmationBottomDialog(
                appColor = currentSelectedColor,
                title = title,
                text = stringResource((ResourceIds2.app_required_message)),
                confirm = stringResource(ResourceIds2.confirm_label),
                dismiss = stringResource(ResourceIds2.dismiss_label),
                onDismiss = {
                    showConfirmDialog = false
                },
                onConfirm = {
                    openPlayStore()
                }
            )
        }

        if (showAlertDialog) {
            SmartThingDialog(
                color = ComposeColor(Color.parseColor(getAppName())),
                title = stringResource(ResourceIds2.default_dialog_title),
                message = errorMessage,
                linkingText = stringResource(ResourceIds2.dismiss_label),
                positiveButtonText = stringResource(ResourceIds2.confirm_label),
                onNegativeClick = {
                    showAlertDialog = false
                },
                onPositiveClick = {
                    onRetry()
                    onRetry = {}
                    showAlertDialog = false
                }
            )
        }

        // Even when not loading, the loader is drawn if any entry in featureFlags is true. newMap
        // keeps only true entries. For example, {a=false, b=true} gives {b=true}, so the loader
        // shows; all false gives nothing.
        if (!loadingState) {
            val x = viewModel.featureFlags
            val newMap: MutableMap<Any?, Boolean> = mutableMapOf()

            for ((k, v) in x) {
                if (v) {
                    newMap[k] = v
                }
            }

            if (newMap.isNotEmpty()) {

            IndeterministicLoader(
                modifier = Modifier
                    .systemBarsPadding()
                    .fillMaxSize(),
                true
            )
            }
        } else {
            IndeterministicLoader(
                modifier = Modifier
                    .systemBarsPadding()
                    .fillMaxSize(),
                true
            )
        }

    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        // Config and cache are read before setContent, since both composables and the collectors
        // use ssoLogin and runtimeState.
        super.onCreate(savedInstanceState)
        ssoLogin = (application as IBradavoApplication).getConfig().getBoolConfig("sso_login")
        runtimeState = (application as IBradavoApplication).getCacheStore()

        // This branch shows the plain page and never calls observeState, so no view-model results
        // are handled here.
        if (!isRedesignEnabled()) {
            val navigationBarStyle = SystemBarStyle.light(
                resources.getColor(ColorResources.navigation_bar_color),
                resources.getColor(ColorResources.navigation_bar_color)
            )
            enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.light(
                    resources.getColor(ColorResources.status_bar_color),
                    resources.getColor(ColorResources.status_bar_color)
                ),
                navigationBarStyle = navigationBarStyle
            )
            // Dark status-bar icons over the light bar colour.
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
            setContent {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics { testTagsAsResourceId = true },
                    color = MaterialTheme.colorScheme.background
                ) { RouterSetupFirstPage() }
            }
        } else {
            // Seeds the form with the MAC, serial and model index stored in the shared cache.
            viewModel.updateFormInput(
                macAddress = runtimeState.getString("RUNTIME_STATE_MAC_ADDRESS"),
                serialNumber = runtimeState.getString("RUNTIME_STATE_SERIAL_NUMBER"),
                routerIndex = runtimeState.getInt("RUNTIME_STATE_ROUTER_MODEL")
            )
            routerModelIndex = runtimeState.getInt("RUNTIME_STATE_ROUTER_MODEL")

            val routerModels = ProductCatalog.getProducts(this)

            // An index outside the catalog falls back to the first product. For example, -1 with
            // five products selects index 0.
            val selectedRouter = if (routerModelIndex in routerModels.indices) {
                routerModels[routerModelIndex]
            } else {
                routerModels.first()
            }
            enableEdgeToEdge()
            // Icon contrast is set only for explicit light or dark modes; following the system
            // keeps enableEdgeToEdge's defaults.
            if (getThemeState().mode == AppCompatDelegate.MODE_NIGHT_NO) {
                val controller = WindowInsetsControllerCompat(window, window.decorView)
                controller.isAppearanceLightStatusBars = true
            } else if (getThemeState().mode == AppCompatDelegate.MODE_NIGHT_YES) {
                val controller = WindowInsetsControllerCompat(window, window.decorView)
                controller.isAppearanceLightStatusBars = false
            }
            setContent {
                HomeScreen(
                    getAppName(),
                    getThemeState().mode
                ) {
                    Surface(
                        modifier = Modifier
                            .fillMaxSize()
                            .semantics { testTagsAsResourceId = true },
                        color = LocalAppColors.current.background
                    ) { RouterSetupPageHost(selectRouterModelObj = selectedRouter) }
                }
            }
            // Collectors start after setContent, so the first emissions update Compose state that
            // is already in use.
            observeState()
        }
    }

}

/*
 * Runs the router confirmation step of setup. onCreate loads the MAC address, serial number and
 * router model index from the cache store into the view model, then composes a confirmation page;
 * pressing Next opens a bottom sheet, and confirming it runs a stored action. Results come back
 * through five view-model flows collected in onCreate. Each collector sets the Compose states for
 * the overlay, failure dialog and alert, then starts the next call: factory info leads to
 * subscriber info, SSO token or login, whitelabel info or feature availability. The chain ends by
 * opening Wi-Fi setup or the home page through implicit intents limited to this package. Lambdas
 * held in fields (pendingAction, retryAction, cancelAction) carry work from a flow result or a
 * button press to the dialog button that later runs it.
 */
package com.bradavo.home.activities.scandevice

import android.content.ActivityNotFoundException
import android.content.Intent
import android.graphics.Color.parseColor
import android.net.Uri
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.bridge.ProductCatalog
import app.home.RouterSetupViewModel
import app.network.error.Result
import app.resources.ThemeColors as ResourceColors
import app.resources.ResourceIds
import app.resources.ResourceIds2
import app.ui.loader.IndeterministicLoader
import app.auth.AuthResult
import auth.model.LoginResponse
import model.RouterSetupResponse
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import dialog.ConfirmationBottomDialog
import dialog.GenericDialog
import dialog.SmartThingDialog
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import router.setup.ui.RouterSetupFourthPageUi

class RouterSetupFourth : BaseActivity() {

    /**
     * Assigned in onCreate before setContent, and the composable reads it on every recomposition,
     * so the UI must not be composed before that assignment.
     */
    private lateinit var runtimeState: CacheStore
    /**
     * Read from the "sso_login" remote config flag; when the factory response's referrer is FD, it
     * chooses between generateSsoToken and authenticate.
     */
    private var ssoLoginEnabled = false

    /**
     * The viewModels delegate creates the view model lazily and scopes it to this activity, so
     * flows and setupDone outlive configuration changes; requireViewModel just unwraps it.
     */
    private val viewModelDelegate = viewModels<RouterSetupViewModel>()
    private val requireViewModel: RouterSetupViewModel
        get() = viewModelDelegate.value

    /**
     * Index into the product catalog; -1 until onCreate reads the cached router model.
     */
    private var routerModel = -1
    /**
     * Placeholder image until onCreate picks the catalog entry's confirm-connection image.
     */
    private var routerIconRes = ResourceIds.defaultRouterImage

    /**
     * Compose states read by RouterSetupFourthPage: changing any of them recomposes the page and
     * shows or hides the matching dialog or loader.
     */
    private var showFailure = mutableStateOf(false)
    private var showAlert = mutableStateOf(false)
    private var showLoading = mutableStateOf(false)
    /**
     * Set true on every Loading result and false on each Success or Error, so it tracks whichever
     * request is currently in flight.
     */
    private var showOverlay = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")

    /**
     * Filled by startRouterCheckAction or startRouterNavigationAction and run once when the bottom
     * sheet is confirmed, then reset to a no-op.
     */
    private var pendingAction: (() -> Unit) = { }
    /**
     * Run by the failure dialog's positive and negative buttons; only a 404 factory error sets
     * retryAction here, and either button resets both to no-ops.
     */
    private var retryAction: (() -> Unit) = { }
    private var cancelAction: (() -> Unit) = { }

    /**
     * Tries the store app's market scheme first; if no activity can handle it, the
     * ActivityNotFoundException path opens the same listing as a web page.
     */
    private fun openMarketPage() {
        try {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.bradavo.ciqpro"))
            startActivity(intent)
        } catch (e: ActivityNotFoundException) {
            val intent = Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.bradavo.ciqpro"))
            startActivity(intent)
        }
    }

    /**
     * Checks run in order: status 500, 405 and 404 first, then two message substrings, then 406,
     * else mapGenericError. Example: code 406 with a message containing the
     * macAddress/serialNumber text returns the missing-MAC text, not the not-acceptable text,
     * while code 404 with that message still returns the not-found text.
     */
    private fun resolveErrorText(code: Int, message: String): String = when {
        code == 500 -> getString(ResourceIds2.serverErrorMessage)
        code == 405 -> getString(ResourceIds2.methodNotAllowedMessage)
        code == 404 -> getString(ResourceIds2.notFoundMessage)
        message.contains("need both macAddress & serialNumber") -> getString(ResourceIds2.missingMacAndSerialMessage)
        message.contains("Please call your service provider to add the router") -> getString(ResourceIds2.contactProviderMessage)
        code == 406 -> getString(ResourceIds2.notAcceptableMessage)
        else -> mapGenericError(code, message)
    }

    /**
     * Only opens the confirmation sheet; startSetup is called with this activity only after the
     * user confirms.
     */
    private fun startRouterCheckAction() {
        showLoading.value = true
        pendingAction = { requireViewModel.startSetup(this) }
    }

    /**
     * ssoState is read when the sheet is confirmed, not when Next is pressed, so a change in
     * between picks the destination.
     */
    private fun startRouterNavigationAction() {
        showLoading.value = true
        pendingAction = {
            if (ssoState.value) {
                startActivity(Intent("com.bradavo.home.SETUP_WIFI").setPackage(packageName))
            } else {
                startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
            }
        }
    }

    /**
     * Each recomposition reads the onboarding flow value again. Flows 4 and 2 get the reset title
     * and any other value gets the setup title; only flow 1 gets the setup subtitle. Example: flow
     * 2 gives the reset title with the default subtitle.
     */
    @Composable
    fun RouterSetupFourthPage() {
        // appName is passed to parseColor, so it is used as a color string for text and dialog
        // accents.
        val appColor = Color(parseColor(appName))

        val title = if (runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 4) {
            getString(ResourceIds2.resetTitle)
        } else if (runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 2) {
            getString(ResourceIds2.resetTitle)
        } else {
            getString(ResourceIds2.setupTitle)
        }

        val subtitle = if (runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 1) {
            getString(ResourceIds2.setupSubtitle)
        } else {
            getString(ResourceIds2.defaultSubtitle)
        }

        RouterSetupFourthPageUi(
            textColor = appColor,
            stepText = title,
            description = subtitle,
            imageResId = routerIconRes,
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
            onClickNext = {

                if (runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 4) {
                    startRouterNavigationAction()
                } else {
                    startRouterCheckAction()
                }
            }
        )

        // Either button runs its callback once, then clears both callbacks and hides the dialog,
        // so a 404 retry cannot carry over to a later, unrelated error.
        if (showFailure.value) {
            val title = if (brandName.isEmpty()) stringResource(ResourceIds2.defaultDialogTitle) else brandName
            GenericDialog(
                color = Color(parseColor(appName)),
                title = title,
                message = errorMessage.value,
                positiveButtonText = stringResource(ResourceIds2.continueButtonText),
                onPositiveClick = {
                    retryAction.invoke()
                    retryAction = {}
                    cancelAction = {}
                    showFailure.value = false
                },
                onNegativeClick = {
                    cancelAction.invoke()
                    retryAction = {}
                    cancelAction = {}
                    showFailure.value = false
                }
            )
        }

        // Positive (cancel text) only hides the alert; negative opens the store listing and leaves
        // showAlert true.
        if (showAlert.value) {
            val title = brandName.ifEmpty { stringResource(ResourceIds2.defaultDialogTitle) }
            SmartThingDialog(
                color = Color(parseColor(appName)),
                title = title,
                message = stringResource(ResourceIds2.methodNotAllowedMessage),
                positiveButtonText = stringResource(ResourceIds2.cancelButtonText),
                linkingText = stringResource(ResourceIds2.continueButtonText),
                onPositiveClick = { showAlert.value = false },
                onNegativeClick = { openMarketPage() }
            )
        }

        // Dismissing hides the sheet but keeps pendingAction; the next start action overwrites it
        // anyway.
        if (showLoading.value) {
            val appColor = Color(parseColor(appName))
            ConfirmationBottomDialog(
                appColor = appColor,
                onDismiss = { showLoading.value = false },
                onConfirm = {
                    pendingAction.invoke()
                    pendingAction = {}
                    showLoading.value = false
                }
            )
        }

        // The full-screen loader shows while a request is loading or while any featureFlags entry
        // has a true value; both branches draw the same loader.
        if (showOverlay.value) {
            IndeterministicLoader(
                Modifier
                    .systemBarsPadding()
                    .fillMaxSize(),
                true
            )
        } else if (requireViewModel.featureFlags.filter { isEnabled -> isEnabled.value }
                .isNotEmpty()
        ) {
            IndeterministicLoader(
                Modifier
                    .systemBarsPadding()
                    .fillMaxSize(),
                true
            )
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // The cache store and remote config come from the application object, which is cast to
        // IBradavoApplication.
        runtimeState = (application as IBradavoApplication).getCacheStore()
        ssoLoginEnabled = (application as IBradavoApplication).getRemoteConfig()
            .getBoolConfig("sso_login")

        // Seeds the view model with the cached MAC address, serial number and model index before
        // any flow collection starts.
        requireViewModel.updateFormInput(
            macAddress = runtimeState.getString("RUNTIME_STATE_MAC_ADDRESS"),
            serialNumber = runtimeState.getString("RUNTIME_STATE_SERIAL_NUMBER"),
            routerIndex = runtimeState.getInt("RUNTIME_STATE_ROUTER_MODEL")
        )
        routerModel = runtimeState.getInt("RUNTIME_STATE_ROUTER_MODEL")

        // An index outside 0 until size falls back to the last product. Example: with 3 products,
        // routerModel -1 or 3 both use the image at index 2.
        val vendorList = ProductCatalog.getProducts(this@RouterSetupFourth)
        val vendorSize = vendorList.size
        routerIconRes =
            if (routerModel < 0 || routerModel >= vendorSize) vendorList.last().confirmConnectionImage else vendorList[routerModel].confirmConnectionImage

        // Light bar styles use the same color for both arguments, so the bars keep one color
        // whatever the system theme.
        val style = SystemBarStyle.light(
            resources.getColor(ResourceColors.navigationBar),
            resources.getColor(ResourceColors.navigationBar)
        )
        val statusStyle = SystemBarStyle.light(
            resources.getColor(ResourceColors.statusBar),
            resources.getColor(ResourceColors.statusBar)
        )

        enableEdgeToEdge(statusBarStyle = statusStyle, navigationBarStyle = style)
        val insetsController = WindowInsetsControllerCompat(window, window.decorView)
        // Asks for dark status-bar icons, to match the light status-bar style set above.
        insetsController.isAppearanceLightStatusBars = true

        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { isTraversalGroup = true },
                color = MaterialTheme.colorScheme.background,
                content = { RouterSetupFourthPage() }
            )
        }

        // collect method call results
        lifecycleScope.launch {
            // Factory info result. With secure onboarding, the org id is stored (empty if null)
            // and authentication opens. Otherwise ssoState is set from isBradavoDevice, which also
            // picks the Wi-Fi or home route in the whitelabel collector below.
            requireViewModel.getFactoryInfoFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        showOverlay.value = false
                        // Cast as nullable so a null payload takes the non-secure branch below.
                        val responseModel = result.data as RouterSetupResponse?
                        if (responseModel != null && responseModel.secureOnboarding) {
                            runtimeState.putString("RUNTIME_STATE_ORG", responseModel.orgId ?: "")
                            startActivity(Intent("com.bradavo.home.ROUTER_AUTHENTICATION").setPackage(packageName))
                        } else {
                            // True only for a non-null Bradavo device response; the dark-mode
                            // preference is written with the same value.
                            ssoState.value = responseModel != null && responseModel.isBradavoDevice
                            requireViewModel.profileRepository.setDarkMode(ssoState.value)

                            // Suspends until the profile repository emits its first value, then
                            // sends subscriber info with that profile's id.
                            if (responseModel == null || !responseModel.isBradavoDevice) {
                                requireViewModel.sendSubscriberInfo(
                                    apigeeClientId,
                                    accessToken2,
                                    (requireViewModel.profileRepository
                                        .data
                                        .first()).id
                                )
                            }
                            // For a null response, the nullable equals returns false against "FD",
                            // so the spid branch runs with an empty spid.
                            if (responseModel?.referrer.equals("FD", ignoreCase = true)) {
                                if (ssoLoginEnabled) {
                                    requireViewModel.generateSsoToken()
                                } else {
                                    requireViewModel.authenticate()
                                }
                            } else {
                                // A non-empty spid is stored as the spId before the
                                // whitelabel fetch; otherwise the stored branding fields are
                                // blanked.
                                if ((responseModel?.spid ?: "").isNotEmpty()) {
                                    requireViewModel.profileRepository.setSpId(responseModel?.spid ?: "")
                                    requireViewModel.fetchWhitelabelInfo()
                                } else {
                                    requireViewModel.profileRepository.setAvatarUrl("")
                                    requireViewModel.profileRepository.setUsername("")
                                    requireViewModel.profileRepository.setDisplayName("")
                                    requireViewModel.profileRepository.setRegion("")
                                    // A non-Bradavo device with no spid is marked done here, which
                                    // lets the subscriber result navigate to the home page.
                                    if (responseModel == null || !responseModel.isBradavoDevice) {
                                        requireViewModel.setupDone = true
                                    } else {
                                        requireViewModel.fetchFeatureAvailability()
                                    }
                                }
                            }
                        }
                    }

                    is Result.Error -> {
                        showOverlay.value = false
                        // A 405 shows the store alert instead of the failure dialog and returns
                        // early, leaving errorMessage unchanged.
                        if (result.errorType == 405) {
                            showAlert.value = true
                            return@collect
                        }

                        showFailure.value = true
                        errorMessage.value = resolveErrorText(result.errorType, result.errorDesc)
                        // The 404 retry returns to device details; CLEAR_TOP with SINGLE_TOP
                        // reuses an existing instance of it and drops the activities above it.
                        if (result.errorType == 404)  {
                            retryAction = {
                                val setupIntent = Intent("com.bradavo.home.DEVICE_DETAILS").setPackage(packageName)
                                setupIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                                setupIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                                startActivity(setupIntent)
                            }
                        }
                    }

                    is Result.Loading -> showOverlay.value = true
                    else -> showFailure.value = false
                }
            }
        }

        // SSO or login result, handled like the factory result's spid branch. Here a blank spId
        // always leads to feature availability, because this path has no device check.
        lifecycleScope.launch {
            requireViewModel.getSsoStateFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        showOverlay.value = false
                        val responseModel = result.data as LoginResponse?
                        if ((responseModel?.spId ?: "").isNotEmpty()) {
                            requireViewModel.profileRepository.setSpId(responseModel?.spId ?: "")
                            requireViewModel.fetchWhitelabelInfo()
                        } else {
                            requireViewModel.profileRepository.setAvatarUrl("")
                            requireViewModel.profileRepository.setUsername("")
                            requireViewModel.profileRepository.setDisplayName("")
                            requireViewModel.profileRepository.setRegion("")
                            requireViewModel.fetchFeatureAvailability()
                        }
                    }

                    is Result.Error -> {
                        showOverlay.value = false
                        showFailure.value = true
                        // Errors here go straight to mapGenericError and skip the status and
                        // message mapping done by resolveErrorText.
                        errorMessage.value = mapGenericError(
                            result.errorType,
                            result.errorDesc
                        )
                    }

                    is Result.Loading -> {
                        showOverlay.value = true
                    }

                    else -> {
                        showOverlay.value = false
                        showFailure.value = false
                    }
                }
            }
        }


        lifecycleScope.launch {
            // Saves the response in the cache store under FEATURES before opening Wi-Fi setup, so
            // later screens can read it from there.
            requireViewModel.getFeatureAvailabilityFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        showOverlay.value = false
                        val response = result.data
                        runtimeState.put("FEATURES", response as Any)
                        startActivity(Intent("com.bradavo.home.SETUP_WIFI").setPackage(packageName))
                    }

                    is Result.Error -> {
                        showOverlay.value = false
                        showFailure.value = true
                        errorMessage.value = mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> showOverlay.value = true
                    else -> showFailure.value = false
                }
            }
        }


        lifecycleScope.launch {
            // Subscriber success navigates home only when setupDone is set, which happens only for
            // a non-Bradavo device with no spid. Otherwise another flow decides where to go next.
            requireViewModel.getSubscriberStateFlow().collect { result ->
                when (result) {
                    is Result.Success -> {

                        showOverlay.value = false
                        showFailure.value = false

                        if (requireViewModel.setupDone) {
                            startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
                        }
                    }

                    is Result.Error -> {
                        showOverlay.value = false
                        showFailure.value = true
                        errorMessage.value = mapGenericError(
                            result.errorType,
                            result.errorDesc
                        )
                    }

                    is Result.Loading -> showOverlay.value = true
                    else -> showFailure.value = false
                }
            }
        }

        lifecycleScope.launch {
            // Success and error continue the same way: SSO state leads to feature availability,
            // otherwise to the home page. The error path keeps the failure dialog hidden and only
            // records the message, so a whitelabel failure does not stop setup.
            requireViewModel.getWhitelabelStateFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        showOverlay.value = false
                        if (ssoState.value) {
                            requireViewModel.fetchFeatureAvailability()
                        } else {
                            startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
                        }
                    }

                    is Result.Error -> {
                        showOverlay.value = false
                        showFailure.value = false
                        errorMessage.value = result.errorDesc
                        if (ssoState.value) {
                            requireViewModel.fetchFeatureAvailability()
                        } else {
                            startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
                        }
                    }

                    is Result.Loading -> showOverlay.value = true
                    else -> {
                        showOverlay.value = false
                        showFailure.value = false
                    }
                }
            }
        }
    }
}

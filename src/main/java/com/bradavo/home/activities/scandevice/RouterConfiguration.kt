/*
 * Collects a router's MAC address, serial number and model, by typing or by scanning, before
 * router setup starts. On create it seeds the view model from cache store values and picks one of
 * two Compose layouts depending on the redesign flag. It then launches coroutines that turn
 * view-model flows into the Compose state fields (loader, error text, popup), which the
 * composables read to draw loaders and dialogs. The scan buttons start a full-screen scan activity
 * for a result, and handleScanResult filters the returned text before handing it to the view
 * model. Next either leaves routing to the view model (onboard flow 3) or, once the form is valid,
 * writes the form back into the cache store and opens the first setup page.
 */
package com.bradavo.home.activities.scandevice

import dialog.GenericDialog
import android.content.ActivityNotFoundException
import android.content.Intent
import android.net.Uri
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.ActivityResult
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.bridge.ProductCatalog
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.R
import resources.StringResources
import dialog.ProgressDialog
import dialog.SmartThingDialog
import kotlinx.coroutines.launch
import kotlinx.coroutines.flow.Flow
import auth.model.LoginResponse
import model.RouterSetupResponse
import app.network.error.Result
import app.ui.loader.IndeterministicLoader
import home.recompose.RouterConfigurationUIDialog
import router.setup.ui.routerConfiguration
import app.theme.HomeScreen
import app.home.RouterSetupViewModel2 as RouterSetupViewModel

class RouterConfiguration : BaseActivity() {

    /**
     * Obtained through viewModels(), so it is scoped to this activity and survives configuration
     * changes; every collector and both layouts share this one instance.
     */
    internal val viewModel: RouterSetupViewModel by viewModels()

    /**
     * Read from the "sso_login" config in onCreate; while true, login errors are not copied into
     * the error dialog.
     */
    internal var ssoLogin: Boolean = false
    /**
     * Assigned in onCreate before setContent runs, so the composables can read it; reading it
     * before that would throw UninitializedPropertyAccessException.
     */
    internal lateinit var runtimeState: CacheStore
    /**
     * Set to true together with msgError by the collectors and by handleScanResult; the error
     * dialog stays up while it is true, and its buttons or the toast path clear it.
     */
    internal val showOnlyError = mutableStateOf(false)
    /**
     * Set to true when thirdPartyInfo emits a success; only the popup's positive button clears it.
     */
    internal val showPopup = mutableStateOf(false)
    /**
     * Written by the routerSetupState and featureAvailability collectors and cleared by
     * whitelabelResult, so whichever of them emitted last decides its value.
     */
    internal val showLoader = mutableStateOf(false)
    internal val msgError = mutableStateOf("")
    /**
     * A one-shot action run by the error dialog's OK button and then reset to a no-op, so it
     * cannot fire again for a later error.
     */
    internal var onOkClicked: () -> Unit = { }
    private var onCancelClicked: () -> Unit = { }

    /**
     * Registered while the activity is being constructed, which the Activity Result API requires
     * before STARTED; both scan buttons in both layouts launch through it.
     */
    private val getResult = registerForActivityResult(
        ActivityResultContracts.StartActivityForResult()
    ) {
        handleScanResult(it)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Assumes the Application implements IBradavoApplication; any other type fails this cast
        // with ClassCastException.
        val app = application as IBradavoApplication
        ssoLogin = app.config.getBoolConfig("sso_login")
        runtimeState = app.cacheStore
        // The cache holds the MAC with colons, as onClickNext writes it, and the colons are
        // stripped here so the form works on bare hex: "AA:BB:CC:DD:EE:FF" becomes "AABBCCDDEEFF".
        viewModel.onQrScanned(
            runtimeState.getString("RUNTIME_STATE_MAC_ADDRESS").replace(":", ""),
            runtimeState.getString("RUNTIME_STATE_SERIAL_NUMBER"),
            runtimeState.getInt("RUNTIME_STATE_ROUTER_MODEL")
        )
        // The older layout uses fixed background and surface colors for the bars and always asks
        // for dark status bar icons.
        if (!isRedesignEnabled()) {
            enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.auto(
                    resources.getColor(R.color.background),
                    resources.getColor(R.color.background)
                ),
                navigationBarStyle = SystemBarStyle.auto(
                    resources.getColor(R.color.surface),
                    resources.getColor(R.color.surface)
                )
            )
            val mWindowInsetsControllerCompat =
                WindowInsetsControllerCompat(window, window.decorView)

            mWindowInsetsControllerCompat.isAppearanceLightStatusBars = true

            setContent {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics { },
                    color = MaterialTheme.colorScheme.background
                ) {
                    DeviceDetails()
                }
            }
        } else {
            enableEdgeToEdge()
            // Only the forced light and forced dark modes set the icon appearance; any other mode
            // keeps what enableEdgeToEdge chose.
            if (themeState.themeMode == AppCompatDelegate.MODE_NIGHT_NO) {
                val insetsController =
                    WindowInsetsControllerCompat(window, window.decorView)
                insetsController.isAppearanceLightStatusBars = true
            } else if (themeState.themeMode == AppCompatDelegate.MODE_NIGHT_YES) {
                val insetsController =
                    WindowInsetsControllerCompat(window, window.decorView)
                insetsController.isAppearanceLightStatusBars = false
            }
            setContent {
                HomeScreen(
                    appName,
                    themeState.themeMode
                ) {
                    DeviceDetailDialog()
                }
            }
        }
        // Because of repeatOnLifecycle, this collection stops while the activity is stopped and
        // resumes on start; the other collectors below run until lifecycleScope is cancelled at
        // destroy.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.routerSetupState.collect { state ->
                    showLoader.value = state is Result.Loading
                }
            }
        }
        lifecycleScope.launch {
            // Only errors are handled here; nothing here handles success.
            viewModel.routerSetupState.collect { state ->
                if (state is Result.Error) {
                    // resolveErrorMessage maps the code and server text to a localized string; see
                    // its checking order below.
                    msgError.value = resolveErrorMessage(state.code, state.message)
                    showOnlyError.value = true
                }
            }
        }
        // Any non-null whitelabel result hides the loader, even if another flow last set it to
        // loading.
        lifecycleScope.launch {
            viewModel.whitelabelResult.collect { result ->
                if (result != null) {
                    showLoader.value = false
                }
            }
        }
        lifecycleScope.launch {
            viewModel.loginResult.collect { result ->
                if (result is Result.Error && !ssoLogin) {
                    msgError.value = result.message
                    showOnlyError.value = true
                }
            }
        }
        lifecycleScope.launch {
            // This overwrites the same showLoader as the routerSetupState collector, so a
            // non-loading emission here hides a loader that collector had shown.
            viewModel.featureAvailability.collect { available ->
                showLoader.value = available is Result.Loading
            }
        }
        lifecycleScope.launch {
            viewModel.setupResult.collect { data ->
                if (data is Result.Success<*>) {
                    // setPackage keeps the action from resolving to an activity in any other app.
                    startActivity(
                        Intent("com.bradavo.home.ROUTER_SETUP_FIRST_PAGE").setPackage(packageName)
                    )
                }
            }
        }
        lifecycleScope.launch {
            viewModel.thirdPartyInfo.collect { isThirdParty ->
                if (isThirdParty is Result.Success<*>) {
                    showPopup.value = true
                }
            }
        }
        // What follows each result: the next request or the next page, in the scandevice collectors.
        lifecycleScope.launch { ObserveStateRoutine(this@RouterConfiguration) }
        // Each of these collectors is handed this activity, so it can read and set the state
        // fields above and start the next step.
        lifecycleScope.launch { (viewModel.routerSetupState as Flow<Result<RouterSetupResponse>>).collect(AuthResultCollector(this@RouterConfiguration)) }
        lifecycleScope.launch { (viewModel.loginResult as Flow<Result<LoginResponse>>).collect(SetupFlowCollector(this@RouterConfiguration)) }
        lifecycleScope.launch { viewModel.whitelabelResult.collect(NavigationResultCollector(this@RouterConfiguration)) }
        lifecycleScope.launch { (viewModel.featureAvailability as Flow<Result<Any>>).collect(WifiNavigationCollector(this@RouterConfiguration)) }
        lifecycleScope.launch { (viewModel.setupResult as Flow<Result<Any>>).collect(ErrorStateCollector(this@RouterConfiguration)) }
    }

    /**
     * Layout used when the redesign flag is on. Model names and images come from the alternate
     * product list and are built as two lists in the same order, so index i in both lists
     * describes one product.
     */
    @Composable
    fun DeviceDetailDialog() {
        val context = LocalContext.current
        val productsList = ProductCatalog.getAlternateProducts(context)
        val modelArray = mutableListOf<String>()
        val modelImagesArray = mutableListOf<Int>()
        productsList.forEach {
            modelArray.add(it.modelName)
            modelImagesArray.add(it.defaultImage)
        }
        val selectedStep = runtimeState.getString("RUNTIME_STATE_SELECTED_STEP")
        // showLogo is true when the theme is forced dark, or when it follows the system and the
        // system is dark.
        RouterConfigurationUIDialog(
            steps = selectedStep,
            scanText = stringResource(R.string.routerSettings),
            showProgress = isPavlovBuild(),
            showLogo = (themeState.themeMode == AppCompatDelegate.MODE_NIGHT_YES || (themeState.themeMode != AppCompatDelegate.MODE_NIGHT_NO && isSystemInDarkTheme())),
            formState = viewModel.formValue,
            onMacAddressChange = { viewModel.onMacAddressChanged(it) },
            onSerialNumberChange = { viewModel.onSerialNumberChanged(it) },
            onDeviceModelChange = { viewModel.onRouterModelChanged(it) },
            deviceNameList = modelArray,
            deviceImage = modelImagesArray,
            onMacImageClick = {
                val intent =
                    Intent("com.bradavo.home.FULL_SCREEN_SCAN").setPackage(packageName)
                        .putExtra("FROM_DEVICE_DETAILS", "from_mac")
                getResult.launch(intent)
            },
            onSerialImageClick = {
                val intent =
                    Intent("com.bradavo.home.FULL_SCREEN_SCAN").setPackage(packageName)
                        .putExtra("FROM_DEVICE_DETAILS", "from_serial")
                getResult.launch(intent)
            },
            onClickNext = {
                if (runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 3) {
                    // In onboard flow 3 the view model validates and routes on its own, and
                    // nothing is written to the cache here.
                    viewModel.validateAllAndRoute()
                } else if(viewModel.isFormValid()) {
                    // Store the MAC address as colon-separated byte pairs
                    val mac =
                        viewModel.formValue.macAddress.trim().replace(":", "").chunked(2).joinToString(":")
                    // Colons are removed before chunking, so "AABBCCDDEEFF" and
                    // "AA:BB:CC:DD:EE:FF" both become "AA:BB:CC:DD:EE:FF"; an odd length leaves a
                    // short last group, as in "ABC" to "AB:C".
                    runtimeState.putString(
                        "RUNTIME_STATE_MAC_ADDRESS",
                        mac
                    )
                    runtimeState.putString(
                        "RUNTIME_STATE_SERIAL_NUMBER",
                        viewModel.formValue.serialNumber
                    )
                    runtimeState.putInt(
                        "RUNTIME_STATE_ROUTER_MODEL",
                        viewModel.formValue.routerModelIndex
                    )
                    // The cache writes above come first, so the setup page can read the new MAC,
                    // serial number and model index when it opens.
                    startActivity(
                        Intent("com.bradavo.home.ROUTER_SETUP_FIRST_PAGE").setPackage(
                            packageName
                        )
                    )
                }
            },
            onDismiss = { onBackPressedDispatcher.onBackPressed() }
        )
        // In this layout an error whose text equals the default error message becomes a toast, and
        // the flag is cleared in the same pass. Any other text opens the dialog.
        if (showOnlyError.value) {
            if (msgError.value == getString(StringResources.defaultErrorMessageId)) {
                showToast(getString(StringResources.defaultErrorMessageId))
                showOnlyError.value = false
            } else {
                val title = if (brandName.isEmpty()) stringResource(R.string.Error) else brandName
                GenericDialog(
                    title = title,
                    message = msgError.value,
                    positiveButtonText = stringResource(R.string.generic_ok),
                    onPositiveClick = {
                        onOkClicked()
                        onOkClicked = { }
                        onCancelClicked = { }
                        showOnlyError.value = false
                    },
                    onNegativeClick = {
                        onCancelClicked()
                        onOkClicked = { }
                        onCancelClicked = { }
                        showOnlyError.value = false
                    }
                )
            }
        }
        // OK only hides the popup; the other button opens the store listing and leaves showPopup
        // true, so the popup is still there on return.
        if (showPopup.value) {
            val title = if (brandName.isEmpty()) stringResource(R.string.Error) else brandName
            // android.graphics.Color.parseColor accepts forms such as "#RRGGBB" and throws
            // IllegalArgumentException for text it cannot parse.
            val color = Color(android.graphics.Color.parseColor(appName))
            SmartThingDialog(
                title = title,
                message = stringResource(R.string.errorExplainRouterSetupIncorrectDevice),
                positiveButtonText = stringResource(R.string.getAppPositiveMessage),
                linkingText = stringResource(R.string.generic_ok),
                color = color,
                onPositiveClick = { showPopup.value = false },
                onNegativeClick = {
                    openStoreListing()
                }
            )
        }
        // The loader shows while showLoader is true or while any featureFlags entry has the value
        // true.
        if (showLoader.value || viewModel.featureFlags.filter { it.value }.isNotEmpty()) {
            IndeterministicLoader(
                modifier = Modifier
                    .systemBarsPadding()
                    .fillMaxSize(),
                true
            )
        }
    }

    /**
     * Older layout built from the full product catalog. It passes this activity to
     * validateAllFields and validateAndRoute, always shows errors in a dialog with no toast path,
     * and shows a ProgressDialog as its loader.
     */
    @Composable
    fun DeviceDetails() {
        val context = LocalContext.current
        val productsList = ProductCatalog.getProducts(context)
        val modelArray = mutableListOf<String>()
        val modelImagesArray = mutableListOf<Int>()
        productsList.forEach {
            modelArray.add(it.modelName)
            modelImagesArray.add(it.defaultImage)
        }
        val color = Color(android.graphics.Color.parseColor(appName))
        routerConfiguration(
            buttonColor = color,
            steps = runtimeState.getString("RUNTIME_STATE_SELECTED_STEP"),
            scanText = stringResource(R.string.routerSettings),
            formState = viewModel.formValue,
            onBackClick = {
                onBackPressedDispatcher.onBackPressed()
            },
            onMacAddressChange = { viewModel.onMacAddressChanged(it) },
            onSerialNumberChange = { viewModel.onSerialNumberChanged(it) },
            onDeviceModelChange = { viewModel.onRouterModelChanged(it) },
            deviceNameList = modelArray,
            deviceImage = modelImagesArray,
            onMacImageClick = {
                val intent =
                    Intent("com.bradavo.home.FULL_SCREEN_SCAN").setPackage(packageName)
                        .putExtra("FROM_DEVICE_DETAILS", "from_mac")
                getResult.launch(intent)
            },
            onSerialImageClick = {
                val intent =
                    Intent("com.bradavo.home.FULL_SCREEN_SCAN").setPackage(packageName)
                        .putExtra("FROM_DEVICE_DETAILS", "from_serial")
                getResult.launch(intent)
            },
            onClickNext = {
                if (runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 3) {
                    // Unlike the redesigned layout, validation and routing get this activity as an
                    // argument.
                    viewModel.validateAndRoute(this@RouterConfiguration)
                } else if(viewModel.validateAllFields(this@RouterConfiguration)) {
                    // Store the MAC address as colon-separated byte pairs
                    val mac =
                        viewModel.formValue.macAddress.trim().replace(":", "").chunked(2).joinToString(":")
                    runtimeState.putString(
                        "RUNTIME_STATE_MAC_ADDRESS",
                        mac
                    )
                    runtimeState.putString(
                        "RUNTIME_STATE_SERIAL_NUMBER",
                        viewModel.formValue.serialNumber
                    )
                    runtimeState.putInt(
                        "RUNTIME_STATE_ROUTER_MODEL",
                        viewModel.formValue.routerModelIndex
                    )
                    startActivity(
                        Intent("com.bradavo.home.ROUTER_SETUP_FIRST_PAGE")
                            .setPackage(packageName)
                    )
                }
            }
        )
        // The default error message is also shown here in the dialog; only the redesigned layout
        // turns it into a toast.
        if (showOnlyError.value) {
            val title = if (brandName.isEmpty()) stringResource(R.string.Error) else brandName
            val color = Color(android.graphics.Color.parseColor(appName))
            GenericDialog(
                title = title,
                message = msgError.value,
                positiveButtonText = stringResource(R.string.generic_ok),
                color = color,
                onPositiveClick = {
                    onOkClicked()
                    onOkClicked = { }
                    onCancelClicked = { }
                    showOnlyError.value = false
                },
                onNegativeClick = {
                    onCancelClicked()
                    onOkClicked = { }
                    onCancelClicked = { }
                    showOnlyError.value = false
                }
            )
        }
        if (showPopup.value) {
            val title = if (brandName.isEmpty()) stringResource(R.string.Error) else brandName
            val color = Color(android.graphics.Color.parseColor(appName))
            SmartThingDialog(
                title = title,
                message = stringResource(R.string.errorExplainRouterSetupIncorrectDevice),
                positiveButtonText = stringResource(R.string.getAppPositiveMessage),
                linkingText = stringResource(R.string.generic_ok),
                color = color,
                onPositiveClick = { showPopup.value = false },
                onNegativeClick = {
                    openStoreListing()
                }
            )
        }
        if (showLoader.value || viewModel.featureFlags.filter { it.value }.isNotEmpty()) {
            ProgressDialog(
                color = Color(android.graphics.Color.parseColor(appName)),
            )
        }
    }

    override fun onStart() {
        super.onStart()
    }

    /**
     * Tries the store app's market URI first; if no activity handles it, ActivityNotFoundException
     * sends the same listing to the web store URL.
     */
    private fun openStoreListing() {
        try {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("market://details?id=com.bradavo.ciqpro")
                )
            )
        } catch (e: ActivityNotFoundException) {
            startActivity(
                Intent(
                    Intent.ACTION_VIEW,
                    Uri.parse("https://play.google.com/store/apps/details?id=com.bradavo.ciqpro")
                )
            )
        }
    }

    /**
     * Checks run top to bottom, and the first match wins. The 500, 405 and 404 codes come before
     * the message text, and the message text comes before 406. So code 406 with "need both
     * macAddress & serialNumber" in the message gives routerSetupInvalidSerial, not
     * errorTryAgainLater. Any case that matches none of these goes to mapGenericError.
     */
    internal fun resolveErrorMessage(code: Int,message: String): String = when {

        code == 500 -> getString(R.string.connectionNotAvailableExplainLongerHelp)

        code == 405 -> getString(R.string.errorExplainRouterSetupIncorrectDevice)

        code == 404 -> getString(R.string.errorExplainScanRouter)

        message.contains("need both macAddress & serialNumber") -> getString(R.string.routerSetupInvalidSerial)

        message.contains("Please call your service provider to add the router") -> getString(R.string.errorExplainRouterNotCommissioned)

        code == 406 -> getString(R.string.errorTryAgainLater)

        else -> mapGenericError(code,message)
    }

    /**
     * Only a RESULT_OK result changes anything; a cancelled scan leaves the form unchanged. The
     * FROM_TYPE extra, echoed back by the scan screen, picks the field to fill, and the form is
     * then logged whatever branch ran.
     */
    private fun handleScanResult(it: ActivityResult) {
        if (it.resultCode == RESULT_OK) {
            when (it.data?.getStringExtra("FROM_TYPE")) {
                "from_mac" -> {
                    val mac = it.data?.getStringExtra("macAddress").orEmpty()

                    // The length is checked with colons removed, so "AA:BB:CC:DD:EE:FF" and the
                    // bare 12-digit form both reach the cleanup below.
                    if (mac.trim().replace(":", "").length > 12 || mac.contains("&")) {
                        // A scan longer than 12 characters once colons are removed, or one
                        // containing "&", is rejected with an error and the form is left as it
                        // was. For example, "AABBCCDDEEFF00" has 14 characters.
                        showOnlyError.value = true
                        msgError.value = getString(R.string.roterScanErrorExplain)
                    } else {

                        // Matches one hex digit or colon; the filter below tests each character on
                        // its own against it.
                        val allowedRegex = Regex("[0123456789abcdefABCDEF:]")

                        val cleanedMac = it.data?.getStringExtra("macAddress")
                            ?.trim()
                            ?.replace(":", "")
                            ?.replace(":", "")
                            .orEmpty()

                        // Characters outside that set are dropped, so a 12-character scan
                        // "aabbccddeefg" becomes the 11-character "aabbccddeef"; the form's own
                        // validation handles lengths that end up short.
                        val validMac = cleanedMac.filter { it.toString().matches(allowedRegex) }

                        viewModel.onMacAddressChanged(validMac)
                    }
                }
                "from_serial" -> {
                    // A serial containing "&" is rejected in the same way as a MAC; anything else
                    // is only filtered.
                    val serial = it.data?.getStringExtra("serialNumber").orEmpty()

                    if (serial.contains("&")) {
                        showOnlyError.value = true
                        msgError.value = getString(R.string.roterScanErrorExplain)
                    } else {
                        // Only letters and digits are kept, so "SN-1234 5" becomes "SN12345";
                        // isLetterOrDigit is Unicode-aware, so non-Latin letters also pass.
                        val validSerial = serial.filter { it.isLetterOrDigit() }

                        viewModel.onSerialNumberChanged(validSerial)
                    }
                }

                else -> {

                    // An unknown or missing FROM_TYPE sets the form state to a copy of its current
                    // value, so no field changes.
                    viewModel.setFormState(viewModel.formValue.copy())
                }
            }
            (application as IBradavoApplication).logger.log(
                "RouterConfig",
                viewModel.formValue.toString()
            )
        }
    }
}

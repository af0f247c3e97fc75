/*
 * Runs the primary Wi-Fi setup screen. onCreate picks one of two Compose layouts, and onStart
 * fetches the router map, encryption type and primary SSID on every start. Coroutine collectors
 * react to the view model's result flows and write shared mutableStateOf fields that the active
 * layout reads. A failing fetch or save stores retryAction and dismissAction closures with an
 * error message and raises showError; the dialog then runs one closure and clears both. A
 * successful save or update either shows the satellite setup dialog or opens the home page,
 * depending on the cached features.
 */
package com.bradavo.home.activities.scandevice

import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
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
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardAvailabilityModel
import app.uimodel.SetupPrimaryWifiUiModel
import app.validation.UiText
import commonres.CommonStrings
import app.resources.ThemeColors
import resources.StringResources
import app.home.WifiSetupViewModel
import app.theme.HomeScreen
import dialog.GenericDialog
import app.ui.loader.IndeterministicLoader
import dialog.ProgressDialog
import home.recompose.SetupCompletePopupDialogRedesign
import router.setup.ui.SetupPrimaryWifiUI
import home.recompose.SetupPrimaryWifiUI as SetupPrimaryWifiRedesignUI
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch

/**
 * The mutableStateOf fields below are written from coroutine collectors and read by whichever
 * layout was set, so each write recomposes that layout.
 */
class SetupPrimaryWifi : BaseActivity() {
    private val viewModel: WifiSetupViewModel by viewModels()
    /**
     * Assigned from the application in onCreate; onStart and both composables read it, so they
     * depend on onCreate having run first.
     */
    private lateinit var runtimeState: CacheStore
    /**
     * Replaced in onCreate with a model that carries the features, before any content is set, so
     * the encryption options always see that model.
     */
    private var listState = mutableStateOf(SetupPrimaryWifiUiModel())
    private var showError = mutableStateOf(false)
    private var showSatelliteDialog = mutableStateOf(false)
    /**
     * Decides, on skip and on save or update success, between the satellite dialog and the home
     * page; the collectors' success branches act only when it is non-null.
     */
    private var featuresResponse: DashboardAvailabilityModel? = null
    private var progress=mutableStateOf(false)
    private var errorMessage = mutableStateOf("")

    /**
     * Set by a failing fetch or save and run at most once by a dialog button, which then resets
     * both to no-ops; a later failure overwrites a pair still pending.
     */
    private var retryAction : () -> Unit = {}
    private var dismissAction: () -> Unit = {}

    /**
     * Matches the exact token-corrupted sentence in any letter case and returns its resource text;
     * any other message goes to mapGenericError with the same code and message.
     */
    private fun resolveErrorText(code: Int, message: String): String {
        val isInvalidToken = message.equals(
            "Your token is corrupted, user information can not be found",
            ignoreCase = true
        )
        return if (isInvalidToken) getString(StringResources.tokenCorruptedError) else mapGenericError(code, message)
    }

    // Known save errors are shown on the form; anything else opens the error dialog
    private fun handleSaveError(code: Int, message: String) {
        // Checks run in order: 409, then the router-not-found message, then 406; each writes a
        // resource error into the view model's form state and returns without touching the dialog
        // flags. For example, code 404 with "No Router Exists With This Id" takes the second
        // branch.
        if (code == 409) {
            viewModel.getUiState().value = viewModel.getUiState().value.copy(
                errorText = UiText.ResourceString(StringResources.conflictError)
            )
            return
        }
        if (message.equals("no router exists with this id", ignoreCase = true)) {
            viewModel.getUiState().value = viewModel.getUiState().value.copy(
                errorText = UiText.ResourceString(StringResources.routerNotFoundError)
            )
            return
        }
        if (code == 406) {
            viewModel.getUiState().value = viewModel.getUiState().value.copy(
                errorText = UiText.ResourceString(StringResources.notAcceptableError)
            )
            return
        }
        // Only unmatched errors reach the dialog; unlike resolveErrorText, this path gives the
        // token-corrupted message no special text.
        showError.value = true
        errorMessage.value = mapGenericError(code, message)
    }

    /**
     * Builds a new string: the right single quotation mark becomes an ASCII apostrophe, then each
     * character is kept unless Character.getType returns one of the three listed type codes or it
     * is one of the four listed currency and bullet symbols. For example, "Joe’s €5 net" becomes
     * "Joe's 5 net".
     */
    fun sanitizeInput(inputString: String): String {
        val normalized = inputString.replace('’', '\'')
        val sb = StringBuilder()
        for (ch in normalized) {
            val type = Character.getType(ch).toByte()
            val isProblemType = type == 19.toByte() || type == 6.toByte() || type == 28.toByte()
            val isBullet = "€£¥•".contains(ch)

            if (!isProblemType && !isBullet) {
                sb.append(ch)
            }
        }
        return sb.toString()
    }
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cache store and features are loaded before setContent, so the first composition can
        // read them.
        runtimeState = (application as IBradavoApplication).cacheStore

        // Falls back to a default model when the key is missing or holds another type, so
        // featuresResponse is non-null after this line.
        featuresResponse =
            runtimeState.get("FEATURES") as? DashboardAvailabilityModel
                ?: DashboardAvailabilityModel()

        listState =
            mutableStateOf(
                SetupPrimaryWifiUiModel(
                    featuresResponse = featuresResponse
                )
            )


        // The classic layout takes its bar colors from theme resources and forces dark status
        // icons; the redesign uses default edge-to-edge instead.
        if (!isRedesignEnabled()) {
            enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.auto(
                    resources.getColor(ThemeColors.statusBar),
                    resources.getColor(ThemeColors.statusBar)
                ),
                navigationBarStyle = SystemBarStyle.auto(
                    resources.getColor(ThemeColors.navigationBar),
                    resources.getColor(ThemeColors.navigationBar)
                )
            )
            WindowInsetsControllerCompat(
                window, window.decorView
            ).isAppearanceLightStatusBars = true

            setContent {
                Surface(
                    modifier = Modifier.fillMaxSize(),
                    color = MaterialTheme.colorScheme.background
                ) {
                    this@SetupPrimaryWifi.SetUpPrimaryDevice()
                }
            }
        }else{
            enableEdgeToEdge()
            // Mode 1 asks for dark status icons and mode 2 for light ones; any other mode leaves
            // the window's current setting.
            if (themeState.mode==1){
                WindowInsetsControllerCompat(
                    window, window.decorView
                ).isAppearanceLightStatusBars = true
            }else if (themeState.mode==2){
                WindowInsetsControllerCompat(
                    window, window.decorView
                ).isAppearanceLightStatusBars = false
            }

            setContent {

                HomeScreen(appName, themeState.mode) {
                    this@SetupPrimaryWifi.SetUpPrimaryDeviceRedesign()
                }
            }
        }


        // Collects only while the activity is at least STARTED. collectLatest drops the handling
        // of an older state when a newer one arrives, and every emission that still carries a
        // generalError raises the dialog again.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {

                viewModel.state.collectLatest { state ->

                    progress.value = state.isLoading

                    state.generalError?.let {
                        errorMessage.value = it
                        showError.value = true
                    }



                }
            }
        }

        lifecycleScope.launch {
            // Launched once in onCreate, this and the following collectors run for the
            // lifecycleScope's lifetime. On success the data is forwarded to updateFlow even when
            // null, but it is cached only when non-null. On failure both dialog buttons refetch
            // the router map.
            viewModel.getRouterMapFlow().collect { result ->
                result.fold(
                    onSuccess = { data ->
                        // The mesh setup that can follow reads the router map from the runtime state.
                        data?.let { runtimeState.put("ROUTER_MAP", it) }
                        viewModel.updateFlow.value = data
                    },
                    onFailure = { error ->
                            retryAction={ viewModel.fetchRouterMap()}
                            dismissAction={viewModel.fetchRouterMap()}

                            errorMessage.value = resolveErrorText(
                                error.code,
                                error.message ?: ""
                            )
                            showError.value = true

                    }
                )
            }
        }

        lifecycleScope.launch {
            // Like the encryption-type failure below, this failure always shows the generic error
            // string, which the redesigned layout turns into a toast instead of a dialog.
            viewModel.getPrimaryNetworkFlow().collect { result ->
                result.fold(
                    onSuccess = { data ->
                        viewModel.updateFlow.value = data
                    },
                    onFailure = { error ->

                            retryAction={ viewModel.fetchPrimarySsid()}
                            dismissAction={viewModel.fetchPrimarySsid()}



                            errorMessage.value = getString(CommonStrings.genericError)
                            showError.value = true

                    }
                )
            }
        }

        lifecycleScope.launch {
            // On failure, both dialog buttons refetch the encryption type.
            viewModel.getEncryptionTypeFlow().collect { result ->
                result.fold(
                    onSuccess = { data ->
                        viewModel.updateFlow.value = data
                    },
                    onFailure = { error ->
                        retryAction={ viewModel.fetchEncryptionType()}
                        dismissAction={viewModel.fetchEncryptionType()}
                        errorMessage.value = getString(CommonStrings.genericError)
                        showError.value = true


                    }
                )
            }
        }

        lifecycleScope.launch {
            // Success forwards the data and then routes on the satellite feature. Failure makes
            // both dialog actions repeat saveConfiguration, but handleSaveError opens the dialog
            // only for errors it does not place on the form.
            viewModel.getPrimaryNetworkUpdateFlow().collect { result ->
                result.fold(
                    onSuccess = { data ->
                        viewModel.updateFlow.value = data
                        featuresResponse?.let {
                            if (it.satellite){
                                showSatelliteDialog.value = true
                            } else {
                                startActivity(
                                    Intent("com.bradavo.home.HOME_PAGE").apply {
                                        // The explicit package limits resolution of the HOME_PAGE
                                        // action to this app.
                                        setPackage(this@SetupPrimaryWifi.packageName)
                                    })
                            }
                        }
                    },
                    onFailure = { error ->

                        retryAction={

                            viewModel.saveConfiguration(
                                this@SetupPrimaryWifi
                            )
                        }
                        dismissAction={ viewModel.saveConfiguration(
                            this@SetupPrimaryWifi
                        )}

                        handleSaveError(
                            error.code,
                            error
                                .message
                                ?: ""
                        )

                    }
                )
            }
        }

        lifecycleScope.launch {
            // Success routes like a saved network and ignores the data. Failure refetches the
            // router map at once and shows resolveErrorText's message without setting new dialog
            // actions, so any action pair left from an earlier failure stays in place.
            viewModel.getUpdateFlow().collect { result ->
                result.fold(
                    onSuccess = { data ->

                        featuresResponse?.let {
                            if (it.satellite){
                                showSatelliteDialog.value = true
                            } else {
                                startActivity(
                                    Intent("com.bradavo.home.HOME_PAGE").apply {
                                        setPackage(this@SetupPrimaryWifi.packageName)
                                    })
                            }
                        }

                    },
                    onFailure = { error ->
                        viewModel.fetchRouterMap()
                        errorMessage.value = resolveErrorText(
                            error.code,
                            error.message
                                ?: ""
                        )
                        showError.value = true

                    }
                )
            }
        }
    }

    override fun onStart() {
        super.onStart()
        // Runs on every start, so returning to the screen refreshes the SSO value, the cached
        // features and all three fetches; their results arrive through the collectors launched in
        // onCreate.
        viewModel.sso = ssoState.value
        featuresResponse =
            runtimeState.get("FEATURES") as? DashboardAvailabilityModel
                ?: DashboardAvailabilityModel()

        viewModel.fetchRouterMap()
        viewModel.fetchEncryptionType()
        viewModel.fetchPrimarySsid()
    }



    @Composable
    fun SetUpPrimaryDevice() {
        BackHandler {
            // Back goes to the home page with FLAG_ACTIVITY_CLEAR_TOP, which closes the activities
            // above an existing home activity in the task.
            val homePage = Intent("com.bradavo.home.HOME_PAGE").apply { setPackage(packageName); addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP) } ; startActivity(homePage)
        }

        // appName must be a string that android.graphics.Color.parseColor accepts, such as
        // "#RRGGBB"; otherwise parseColor throws IllegalArgumentException.
        val brandColor = Color(android.graphics.Color.parseColor(appName))

        val flow = runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW")
        // Flows 2 and 4 give the setup title, flow 3 the grid title, and any other value the plain
        // title.
        val title = when(flow) {
            2 -> getString(StringResources.primaryWifiSetupTitle)
            3 -> getString(StringResources.primaryWifiGridTitle)
            4 -> getString(StringResources.primaryWifiSetupTitle)
            else -> getString(StringResources.primaryWifiTitle)
        }

        // Security type is editable only in flows 2 and 4. showFiveOne gets wifi6, with null or
        // missing features treated as false.
        val hs20Enabled = runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 2 ||
            runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 4
        val mlo = featuresResponse?.wifi6 == true

        SetupPrimaryWifiUI(
            secondaryColor = brandColor,
            steps = title,
            ssid = viewModel.getUiState().value.ssid,
            password = viewModel.getUiState().value.password,
            selectedSecurityType = viewModel.getUiState().value.securityType,
            place = viewModel.getUiState().value.place,
            showFiveOne = mlo,
            isSecurityTypeEditable = hs20Enabled,
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
            onSkipClick = {
                if (featuresResponse!!.satellite){
                    showSatelliteDialog.value = true
                } else {
                    startActivity(Intent("com.bradavo.home.HOME_PAGE").apply { setPackage(packageName) })
                }
            },
            ssidValidator = { viewModel.onSsidChanged( sanitizeInput(it)) },
            passwordValidator = { viewModel.onPasswordChanged( sanitizeInput(it)) },
            securityUpdated = viewModel::onSecurityChanged,
            onPlaceChange = viewModel::onPlaceChanged,
            encryptionDataList = listState.value.getEncryptionOptions(LocalContext.current),
            onSaveClick = { viewModel.saveConfiguration(context= this) }
        )

        // Either button runs its stored action once, then resets both actions and hides the
        // dialog, so a second tap cannot repeat the fetch.
        if (showError.value){

            GenericDialog(
                title = brandName.ifEmpty { stringResource(StringResources.errorTitle) },
                message = errorMessage.value,
                positiveButtonText = stringResource(StringResources.ok),
                color = brandColor,
                onPositiveClick = {
                    retryAction()
                    retryAction = {}
                    dismissAction = {}
                    showError.value = false
                },
                onNegativeClick = {
                    dismissAction()
                    retryAction = {}
                    dismissAction = {}
                    showError.value = false
                }
            )
        }


        // Either button clears the flag after starting its activity.
        if (showSatelliteDialog.value) {
            SetupCompletePopupDialogRedesign(
                visible = featuresResponse!!.satellite,
                onSetupMesh = {
                    startActivity(Intent("com.bradavo.networksui.SCAN_SATELLITE").apply { setPackage(packageName) })
                    showSatelliteDialog.value = false },

                onGoToHome = {
                    startActivity(Intent("com.bradavo.home.HOME_PAGE").apply { setPackage(packageName) })
                    showSatelliteDialog.value = false
                }
            )
        }

        // The progress overlay shows while loading or while any entry in featureFlags is true.
        if (progress.value || viewModel.featureFlags.filter { it.value }.isNotEmpty())
            ProgressDialog(brandColor)


    }

    @Composable
    fun SetUpPrimaryDeviceRedesign() {

        val flow = runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW")

        // In flow 4 this handler is off, and back falls through to the dispatcher's other
        // callbacks or the default finish; other flows go home as in the classic layout.
        BackHandler(enabled = flow != 4) {
            val homePage =
                Intent("com.bradavo.home.HOME_PAGE").apply {
                    setPackage(packageName)
                    addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                }
            startActivity(homePage)
        }

        val state = viewModel.getUiState()

        val isVertical = isVerticalLayout()
        // Dark is used when theme mode is 2, or when the system is dark and mode 1 does not force
        // light.
        val isDarkTheme = (themeState.mode == 2) || (themeState.mode != 1 && isSystemInDarkTheme())


        val hs20Enabled = runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 2 ||
            runtimeState.getInt("RUNTIME_STATE_ONBOARD_FLOW") == 4
        val mlo = featuresResponse?.wifi6 == true

        // Here hs20Enabled decides whether the details section starts visible, not whether
        // security is editable, and isBusy mirrors progress.
        SetupPrimaryWifiRedesignUI(
            formState = state,
            ssid = viewModel.getUiState().value.ssid,
            password = viewModel.getUiState().value.password,
            selectedSecurityType = viewModel.getUiState().value.securityType,
            place = viewModel.getUiState().value.place,
            isBusy = progress.value,
            isDetailsInitiallyVisible = hs20Enabled,
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
            onSkipClick = {
                if (featuresResponse!!.satellite){
                    showSatelliteDialog.value = true
                } else {
                    startActivity(Intent("com.bradavo.home.HOME_PAGE").apply { setPackage(packageName) })
                }
            },
            ssidValidator = { viewModel.onSsidChanged( sanitizeInput(it)) },
            passwordValidator = { viewModel.onPasswordChanged( sanitizeInput(it)) },
            securityUpdated = viewModel::onSecurityChanged,
            onPlaceChange = viewModel::onPlaceChanged,
            encryptionDataList = listState.value.getEncryptionOptions(LocalContext.current),
            onSaveClick = { viewModel.validateAll() }
        )

        if (showError.value){
            // The generic error appears as a toast and the flag clears at once; its retry and
            // dismiss actions stay set until a later dialog button runs and clears them.
            if (errorMessage.value == getString(CommonStrings.genericError))
            {
                showToast(getString(CommonStrings.genericError))
                showError.value = false
            }else {
                GenericDialog(
                    title = brandName.ifEmpty { stringResource(StringResources.errorTitle) },
                    message = errorMessage.value,
                    positiveButtonText = stringResource(StringResources.ok),
                    onPositiveClick = {
                        retryAction()
                        retryAction = {}
                        dismissAction = {}
                        showError.value = false
                    },
                    onNegativeClick = {
                        dismissAction()
                        retryAction = {}
                        dismissAction = {}
                        showError.value = false
                    }
                )
            }
        }


        if (showSatelliteDialog.value) {

            SetupCompletePopupDialogRedesign(
                visible = featuresResponse!!.satellite,
                onSetupMesh = {
                    runtimeState.put("SATELLITE_ADD",false)
                    startActivity(Intent("com.bradavo.networksui.SCAN_SATELLITE").apply { setPackage(packageName) })
                    showSatelliteDialog.value = false },
                onGoToHome={
                    startActivity(Intent("com.bradavo.home.HOME_PAGE").apply { setPackage(packageName) })
                    showSatelliteDialog.value = false
                }
            )
        }

        // Uses the classic overlay condition, drawn as a full-screen loader padded for the system
        // bars.
        if (progress.value || viewModel.featureFlags.filter { it.value }.isNotEmpty())
            IndeterministicLoader(Modifier.systemBarsPadding().fillMaxSize(), true)
    }
}

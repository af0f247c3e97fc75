/*
 * Runs bandwidth tests either on one router or, in multi-router mode, on each selected mesh router
 * in turn, and shows the results with the devices' Wi-Fi experience. onCreate builds the starting
 * state from runtime state, picks one of two Compose screens and starts one collector per
 * view-model flow. The collectors write the MutableState fields that the screens read, so a flow
 * emission is what redraws the UI. In a multi-router run, startMultiRouterTest sets the router
 * index to -1 and calls testNextRouter; each router-completed emission calls it again until the
 * index passes the list's end, then the all-tested collector returns the button to Idle and
 * fetches the device list. A 90-second job only sets a flag, and the timeout flow moves on to the
 * next router only once that flag is set.
 */
package com.bradavo.networkui.activities

import dialog.GenericDialog
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.network.ui.BandwidthUiModel
import app.network.ui.DeviceExperience
import app.ui.dividers.ButtonState
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.RuntimeState
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import commonres.CommonStrings
import networkui.compose.BandwidthTestUi as BandwidthTestScreen
import androidx.compose.ui.graphics.toArgb
import com.bradavo.alertsui.activities.openUrl
import app.model3.DeviceListResponse
import dialog.ProgressDialog
import dialog.ThemedAlertDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.DelicateCoroutinesApi
import kotlinx.coroutines.GlobalScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import app.ui.loader.IndeterministicLoader
import model.ConfigShortcut
import model.DashboardAvailabilityModel
import model.DashboardListModel
import model.DashboardMenuListModel
import app.resources.ThemeColors as AppColors
import app.resources.AppStrings
import networkui.recompose.renderBandwidthTest as BandwidthTestUi
import networkui.recompose.DevWifiTroubleshootUi
import networkui.recompose.DeviceExperienceDetailsSheet
import networkui.recompose.DevWifiExperienceTroubleshootUI as SkippedDevicesDetailsSheet
import model2.SpeedTestResult
import app.network.error.Result
import app.theme.HomeScreen as AppTheme
import app.qos2.SpeedTestViewModel

/**
 * Holds the screen's state in MutableState fields, so the composables and the flow collectors
 * share the same objects; buttonState being Running or Idle is the check most handlers use to
 * block a second start and to ask before leaving.
 */
@OptIn(ExperimentalMaterial3Api::class)
class BandWidthActivity : BaseActivity() {
    /**
     * Assigned in onCreate after setContent, from the "DEVICE_CATEGORIES" runtime entry or an
     * empty model; reading it before onCreate finishes throws
     * UninitializedPropertyAccessException.
     */
    lateinit var dashboardList: DashboardListModel
    /**
     * The device row last tapped; onRowClick and onSkipChange replace it, and the details and
     * troubleshoot sheets read it when they draw.
     */
    lateinit var deviceExperience: DeviceExperience
    /**
     * Becomes true after the first single-router result or the end of a multi-router run; it only
     * decides which analytics event the start button logs.
     */
    private var hasTestRun: Boolean = false
    private val viewModel: SpeedTestViewModel by viewModels()
    private lateinit var runtimeState: RuntimeState

    /**
     * Replaced in onCreate before setContent; routers, deviceList and statusText change by
     * assigning a copy so Compose sees a new value, while results go through addResult on the
     * current value.
     */
    private var uiState: MutableState<BandwidthUiModel> = mutableStateOf(BandwidthUiModel())
    private var showErrorDialog: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Only BandwidthTestUiPage draws this dialog; closing it either way runs pendingAction.
     */
    private var showActionDialog: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Raised by the loading flow and lowered by the routers, result, error and device-experience
     * collectors.
     */
    private var showLoader: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Shared by the error dialog and the action dialog; the retry flow writes it as well as the
     * error paths.
     */
    private var errorMessage: MutableState<String> = mutableStateOf("")
    /**
     * Name of the router under test in a multi-router run; the legacy page builds its title from
     * it.
     */
    private var routerName: MutableState<String> = mutableStateOf("")
    private var isTestRunning: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Set when the user tries to leave or restart while a test is Running.
     */
    private var showExitDialog: MutableState<Boolean> = mutableStateOf(false)

    // Run (and then reset) when the action dialog is closed
    private var pendingAction: () -> Unit = {}
    /**
     * Turned on by showNotice when all routers are tested and off again five seconds later.
     */
    private val isNoticeVisible: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Running from a start until a result, stop, failure or all-tested emission sets it back to
     * Idle; only this class may assign it.
     */
    var buttonState: MutableState<ButtonState> = mutableStateOf(ButtonState.Idle)
        private set
    /**
     * Set by the timeout job after 90 seconds and cleared by resetTimeout before each connected
     * router's test.
     */
    private var isTimedOut: Boolean = false
    /**
     * At most one timer is pending, because startTimeout cancels the previous job before launching
     * a new one.
     */
    private var timeoutJob: Job? = null
    /**
     * Shows the device details sheet after a row is tapped.
     */
    private var showDeviceDetails: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Shows the troubleshoot sheet after onSkipChange.
     */
    private var showTroubleshootSheet: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Name shown at the top of the details sheet.
     */
    private var selectedDeviceName: MutableState<String> = mutableStateOf("")
    private var selectedDeviceId: String = ""
    /**
     * Assigned on each composition of BandWidthRedesign, so it is only initialised on that path.
     */
    internal lateinit var sheetState: SheetState

    /**
     * Taken from rememberCoroutineScope in BandWidthRedesign; the sheet's show and hide suspend
     * and run in it.
     */
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Keeps the skipped-devices sheet composed; it is set before show() and cleared once hide()
     * leaves the sheet invisible.
     */
    private var showBottomSheet: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Recomputed on each composition and passed to the troubleshoot sheet; it is forced true while
     * the loader is up.
     */
    private var hasActiveFilters: Boolean = false
    /**
     * Reset to true at each multi-router start.
     */
    var isDevExp: Boolean = true
    /**
     * Filled from the error-details flow and passed to troubleshootItems for the troubleshoot
     * sheet.
     */
    val errorDetails: MutableState<String> = mutableStateOf("")
    /**
     * Toggled by onUpdate and set back to true at each multi-router start; it shows or hides the
     * device section.
     */
    var onBoardDevices: MutableState<Boolean> = mutableStateOf(true)
        private set
    /**
     * Toggled by onDone and set back to false at each multi-router start; it shows or hides the
     * skipped section.
     */
    var onDeviceCategory: MutableState<Boolean> = mutableStateOf(false)
        private set

    /**
     * Order matters: runtimeState must be set before anything reads it, and uiState is replaced
     * before setContent so that the screens read the new instance; loadRouterData runs only after
     * every collector has been launched.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Gives the sheets a value to read before any row has been tapped.
        deviceExperience = DeviceExperience()

        // Taken from the application object; getSubscriberName and every runtimeState.get below
        // need it set first.
        runtimeState = (application as IBradavoApplication).getRuntimeState()
        // The mesh's routers are tested one by one over the map API of an SSO sign-in; an Apigee
        // sign-in tests its one router.
        getMultiRouterMode().value = getSsoState().value
        val subscriberName = getSubscriberName()
        val isMultiRouter = getMultiRouterMode().value
        // The is-check comes before the cast, so a missing entry or one of another type falls back
        // to an empty model and the cast cannot throw; the same pattern is used for every runtime
        // entry here.
        val dashboard: DashboardResponseModel =
            if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            }
        // A new state object, not a write to the old one, so anything that captured the initial
        // object would not see this model.
        this.uiState = mutableStateOf(
            BandwidthUiModel(
                subscriberName = subscriberName,
                isMultiRouter = isMultiRouter,
                dashboard = dashboard
            )
        )
        // The redesign path and the legacy path differ in theme, edge-to-edge setup and the
        // composable they show.
        if (isRedesignEnabled()) {
            enableEdgeToEdge()
            // Mode 1 asks for a light-appearance status bar (dark icons) and mode 2 for the
            // opposite; any other mode keeps what enableEdgeToEdge chose.
            if (getThemeSettings().getThemeMode() == 1) {
                val window = window
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
            } else if (getThemeSettings().getThemeMode() == 2) {
                val window2 = window
                WindowInsetsControllerCompat(window2, window2.decorView).isAppearanceLightStatusBars = false
            }
            setContent {
                AppTheme(getPrimaryColor(), getThemeSettings().getThemeMode()) {
                    BandWidthRedesign()
                }
            }
        } else {
            // The same colour is passed as the light and the dark variant, so the bars keep that
            // colour in either system theme.
            val navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(AppColors.navigation_bar),
                resources.getColor(AppColors.navigation_bar)
            )
            enableEdgeToEdge(
                SystemBarStyle.auto(
                    resources.getColor(AppColors.status_bar),
                    resources.getColor(AppColors.status_bar)
                ),
                navigationBarStyle
            )
            setContent {
                Surface(
                    modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                    color = MaterialTheme.colorScheme.background
                ) {
                    BandwidthTestUiPage()
                }
            }
        }

        // Same fallback as the dashboard: an absent or mistyped entry gives an empty model.
        dashboardList = if (runtimeState.get("DEVICE_CATEGORIES") is DashboardListModel) {
            runtimeState.get("DEVICE_CATEGORIES") as DashboardListModel
        } else {
            DashboardListModel()
        }
        // Each collector gets its own launch because collect suspends for as long as the flow is
        // active; a second collect inside the same coroutine would never be reached.
        lifecycleScope.launch {
            viewModel.getRoutersFlow().collect {
                uiState.value = uiState.value.copy(routers = it)
                showLoader.value = false
            }
        }
        lifecycleScope.launch {
            viewModel.getSpeedTestResultFlow().collect {
                // Single-router result: it is recorded with an empty message and the run ends
                // here, returning the button to Idle.
                uiState.value.addResult(it, "", this@BandWidthActivity)
                showLoader.value = false
                hasTestRun = true
                isTestRunning.value = false
                buttonState.value = ButtonState.Idle
            }
        }
        lifecycleScope.launch {
            // Multi-router chain: the finished router's result is recorded, then testNextRouter
            // starts the next one or ends the run.
            viewModel.getRouterTestCompletedFlow().collect {
                uiState.value.addResult(it, "", this@BandWidthActivity)
                testNextRouter()
            }
        }
        lifecycleScope.launch {
            // The end of a multi-router run: the timer is stopped, the button goes back to Idle
            // and the notice is shown for five seconds.
            viewModel.getAllRoutersTestedFlow().collect {
                stopTimeout()
                hasTestRun = true
                isTestRunning.value = false
                buttonState.value = ButtonState.Idle
                showNotice()
                // The devices' Wi-Fi experience after the run.
                viewModel.fetchDeviceList()
            }
        }
        lifecycleScope.launch {
            viewModel.getDeviceListState().collect {
                // Only a Success replaces deviceList; any other result leaves the previous list,
                // which a multi-router start has cleared to empty.
                if (it is Result.Success<*>) uiState.value = uiState.value.copy(deviceList = it.data as DeviceListResponse)
            }
        }
        lifecycleScope.launch {
            // Any error hides the loader and opens the error dialog with the message.
            viewModel.getErrorMessageFlow().collect { message ->
                showLoader.value = false
                errorMessage.value = message
                showErrorDialog.value = true
            }
        }
        lifecycleScope.launch {
            viewModel.getLoadingFlow().collect { isLoading -> showLoader.value = isLoading }
        }
        lifecycleScope.launch {
            viewModel.getDeviceExperienceFlow().collect { showLoader.value = false }
        }
        lifecycleScope.launch {
            viewModel.getErrorDetailsFlow().collect { details -> errorDetails.value = details }
        }
        lifecycleScope.launch {
            // An emission is ignored unless the 90-second job has fired since the last
            // resetTimeout; for example, a test started at 0 s sets the flag at 90 s, and the next
            // emission stops the job and moves on to the next router.
            viewModel.getTimeoutFlow().collect {
                if (isTimedOut) {
                    stopTimeout()
                    testNextRouter()
                }
            }
        }
        lifecycleScope.launch {
            // The next router is not started at once; pendingAction holds testNextRouter until the
            // user closes the action dialog.
            viewModel.getRetryFlow().collect { message ->
                errorMessage.value = message
                pendingAction = { testNextRouter() }
                showActionDialog.value = true
            }
        }
        lifecycleScope.launch {
            // A stopped test only returns the controls to Idle; the timer is left alone.
            viewModel.getTestStoppedFlow().collect {
                isTestRunning.value = false
                buttonState.value = ButtonState.Idle
            }
        }
        lifecycleScope.launch {
            // A failed test stops the timer and returns to Idle without calling testNextRouter.
            viewModel.getTestFailedFlow().collect {
                stopTimeout()
                buttonState.value = ButtonState.Idle
                isTestRunning.value = false
            }
        }
        // Starts the first load; its answer comes back through the routers or error collectors
        // above.
        loadRouterData()
    }

    /**
     * The timeout job runs in GlobalScope, not lifecycleScope, so it is not cancelled with the
     * activity unless it is cancelled here.
     */
    override fun onDestroy() {
        super.onDestroy()
        timeoutJob?.cancel()
    }

    /**
     * Passes the mode to the view model, then asks for mesh routers (after copying router models
     * and white-label settings into uiState) or for one router's details. With no network, it only
     * opens the error dialog with the no-connection message and loads nothing.
     */
    fun loadRouterData() {
        viewModel.setMultiRouterMode(getMultiRouterMode().value)
        if (getMultiRouterMode().value) {
            val bandwidthUiModel = this.uiState
            val routerModels: DashboardMenuListModel =
                if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) {
                    runtimeState.get("ROUTER_MODELS") as DashboardMenuListModel
                } else {
                    DashboardMenuListModel()
                }
            val whiteLabel: ConfigShortcut =
                if (runtimeState.get("WHITELABEL") is ConfigShortcut) {
                    runtimeState.get("WHITELABEL") as ConfigShortcut
                } else {
                    ConfigShortcut()
                }
            // Written into the current state object, which the screens already observe.
            bandwidthUiModel.value = bandwidthUiModel.value.copy(
                routerModels = routerModels,
                whiteLabel = whiteLabel
            )
            if (isNetworkAvailable()) {
                viewModel.loadMeshRouters()
                return
            } else {
                this.showErrorDialog.value = true
                this.errorMessage.value = getString(CommonStrings.no_internet_connection)
                return
            }
        }

        if (isNetworkAvailable()) {
            viewModel.loadRouterDetails(accessToken2, apigeeClientId, serialNumber2)
            return
        } else {
            this.showErrorDialog.value = true
            this.errorMessage.value = getString(CommonStrings.no_internet_connection)
            return
        }
    }

    /**
     * Every MutableState read here subscribes this composable, so a collector's write redraws it.
     */
    @Composable
    fun BandWidthRedesign() {
        // Enabled only while Running: back then opens the exit dialog, and otherwise the default
        // back handling applies.
        BackHandler(buttonState.value == ButtonState.Running) {
            showExitDialog.value = true
        }
        // For example, with the loader down and every filter false the result is false; one true
        // filter or a visible loader makes it true.
        hasActiveFilters = if (!showLoader.value) {
            viewModel.getDeviceFilters().filter { it.value }.isNotEmpty()
        } else {
            true
        }
        // Swaps the field for a state kept across recompositions. The collectors started in
        // onCreate read the field each time they emit, so after the first composition they write
        // to this instance. It starts from what onCreate set, such as the no-connection message.
        showErrorDialog = remember { mutableStateOf(showErrorDialog.value) }
        // Keeps the field's state, which the collectors started in onCreate write: the loader is
        // up from the load's start until a flow reports loading finished or an error.
        showLoader = remember { showLoader }
        // Stored in the field so that the sheet callbacks below can launch show and hide.
        coroutineScope = rememberCoroutineScope()
        // skipPartiallyExpanded makes the sheet open straight to full height.
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // Mesh items come from the loaded routers; routerItems needs the context to build its
        // rows.
        val routers = if (getMultiRouterMode().value) {
            uiState.value.meshRouterItems()
        } else {
            uiState.value.routerItems(LocalContext.current)
        }
        val isMultiRouter = getMultiRouterMode().value
        val headerTitle = uiState.value.headerTitle(this)
        val tablet = isTablet()
        // Mode 2 is always dark, mode 1 always light, and any other mode follows the system; for
        // example, mode 0 on a dark system gives true.
        val darkTheme = getThemeSettings().getThemeMode() == 2 || (getThemeSettings().getThemeMode() != 1 && isSystemInDarkTheme())
        // Device experience can only appear in multi-router mode, and then only when the FEATURES
        // entry enables it.
        val showDeviceExperience = if (getMultiRouterMode().value) {
            val features: DashboardAvailabilityModel =
                if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                    runtimeState.get("FEATURES") as DashboardAvailabilityModel
                } else {
                    DashboardAvailabilityModel()
                }
            uiState.value.isDeviceExperienceEnabled(features)
        } else {
            false
        }
        val state = buttonState.value
        // Index of the router under test, which the screen uses as progress.
        val progress = viewModel.getRouterIndexState().value
        // In multi-router mode this call sets the view model's router list from the current
        // selection as well as answering.
        val noRoutersToTest = hasNoRoutersToTest()
        val devices = uiState.value.deviceExperienceList()
        val noticeVisible = isNoticeVisible.value
        val onBoardDevicesVisible = onBoardDevices.value
        val deviceCategoryVisible = onDeviceCategory.value
        val hasResults = uiState.value.hasResults()
        BandwidthTestUi(
            routers,
            isMultiRouter,
            headerTitle,
            showDeviceExperience,
            tablet,
            darkTheme,
            state,
            progress,
            noRoutersToTest,
            ::openSpeedTestWebsite,
            ::openPrivacyPolicy,
            {
                // The first run and later runs log different analytics events.
                if (hasTestRun) {
                    logEvent(getString(AppStrings.event_run_test_again))
                } else {
                    logEvent(getString(AppStrings.event_run_test))
                }
                // During a run the start button asks to exit instead of starting again.
                if (buttonState.value == ButtonState.Running) {
                    showExitDialog.value = true
                } else if (isNetworkAvailable()) {
                    // The previous status text is cleared before a new run.
                    uiState.value = uiState.value.copy(statusText = "")
                    if (getMultiRouterMode().value) {
                        startMultiRouterTest()
                    } else {
                        startSingleRouterTest()
                    }
                } else {
                    showErrorDialog.value = true
                    errorMessage.value = getString(CommonStrings.no_internet_connection)
                }
            },
            {
                // The back arrow asks first during a run, as the system back does.
                if (buttonState.value == ButtonState.Running) {
                    showExitDialog.value = true
                } else {
                    onBackPressedDispatcher.onBackPressed()
                }
            },
            showNoDevices = noticeVisible,
            showDeviceSection = onBoardDevicesVisible,
            showSkippedSection = deviceCategoryVisible,
            onRowClick = { title ->
                logEvent(getString(AppStrings.event_device_details))
                selectedDeviceName.value = title.name
                selectedDeviceId = title.deviceId
                deviceExperience = title
                showDeviceDetails.value = true
            },
            deviceList = devices,
            onSkipChange = { title ->
                logEvent(getString(AppStrings.event_device_experience))
                deviceExperience = title
                viewModel.loadDeviceExperience(title.deviceId)
                showTroubleshootSheet.value = true
            },
            onUpdate = {
                onBoardDevices.value = !onBoardDevices.value
            },
            onDone = {
                onDeviceCategory.value = !onDeviceCategory.value
            },
            showAlertBanner = hasResults
        )
        // Drawn only while the flag is set, so the flag alone decides whether the dialog is shown.
        if (showErrorDialog.value) {
            val message = errorMessage.value
            // This message is shown as a toast instead, and the flag is cleared in the same pass
            // so the toast is not repeated.
            if (message == getString(CommonStrings.toast_only_error)) {
                showToast(getString(CommonStrings.toast_only_error))
                showErrorDialog.value = false
            } else {
                // An empty configured title falls back to the default one.
                val dialogTitle = if (getDialogTitle().isEmpty()) {
                    stringResource(AppStrings.default_dialog_title)
                } else {
                    getDialogTitle()
                }
                GenericDialog(
                    dialogTitle,
                    errorMessage.value,
                    stringResource(AppStrings.ok),
                    onPositiveClick = { showErrorDialog.value = false },
                    onNegativeClick = { showErrorDialog.value = false }
                )
            }
        }
        if (showLoader.value) {
            IndeterministicLoader(Modifier.systemBarsPadding().fillMaxSize(), true)
        }
        // Yes during a run stops the timer and finishes the activity; when not running it goes
        // back normally.
        if (showExitDialog.value) {
            GenericDialog(
                stringResource(AppStrings.exit_test_title),
                stringResource(AppStrings.exit_test_message),
                stringResource(AppStrings.yes),
                stringResource(AppStrings.no),
                onPositiveClick = {
                    logEvent(getString(AppStrings.event_exit_test))
                    if (buttonState.value == ButtonState.Running) {
                        // finish() is called from a launched coroutine after the timer is stopped
                        // and the dialog is hidden.
                        lifecycleScope.launch {
                            stopTimeout()
                            showExitDialog.value = false
                            finish()
                        }
                    } else {
                        showExitDialog.value = false
                        onBackPressedDispatcher.onBackPressed()
                    }
                },
                onNegativeClick = { showExitDialog.value = false }
            )
        }
        // Accepting closes the sheet and asks to troubleshoot the device, with false as the last
        // argument; the troubleshoot sheet passes true.
        if (showDeviceDetails.value) {
            DeviceExperienceDetailsSheet(
                selectedDeviceName.value,
                deviceExperience,
                stringResource(AppStrings.device_details_title),
                onDismiss = { showDeviceDetails.value = false },
                onAcceptDevice = { device ->
                    showDeviceDetails.value = false
                    viewModel.troubleshootDevice(
                        device.deviceId,
                        uiState.value.subscriberId(),
                        device.deviceMac,
                        false
                    )
                },
                deviceInfoList = emptyList()
            )
        }
        // Built from the device last chosen by onSkipChange and from errorDetails.
        if (showTroubleshootSheet.value) {
            val deviceName = deviceExperience.name
            val experience = deviceExperience
            val tabletLayout = isTablet()
            val darkThemeEnabled = getThemeSettings().getThemeMode() == 2 || (getThemeSettings().getThemeMode() != 1 && isSystemInDarkTheme())
            val sheetTitle = stringResource(AppStrings.device_details_title)
            val items = uiState.value.troubleshootItems(this, errorDetails.value, deviceExperience.type)
            val activeFilters = hasActiveFilters
            DevWifiTroubleshootUi(
                deviceName,
                experience,
                sheetTitle,
                tabletLayout,
                darkThemeEnabled,
                { showTroubleshootSheet.value = false },
                {
                    logEvent(getString(AppStrings.event_troubleshoot))
                    // show() suspends, so it runs in the remembered scope; the flag is set first
                    // so the sheet is in the composition before it animates.
                    coroutineScope.launch {
                        showBottomSheet.value = true
                        sheetState.show()
                    }
                },
                { device ->
                    logEvent(getString(AppStrings.event_troubleshoot_device))
                    // The sheet closes before the request is sent.
                    showTroubleshootSheet.value = false
                    viewModel.troubleshootDevice(
                        device.deviceId,
                        uiState.value.subscriberId(),
                        device.deviceMac,
                        true
                    )
                },
                items,
                activeFilters
            )
        }
        // Composed only while showBottomSheet is set; sheetState drives its animation.
        if (showBottomSheet.value) {
            val bottomSheetState = sheetState
            SkippedDevicesDetailsSheet(
                bottomSheetState,
                {
                    // The flag is cleared only if the hide finished with the sheet invisible, so
                    // an interrupted hide leaves it composed.
                    coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
                        if (!sheetState.isVisible) {
                            showBottomSheet.value = false
                        }
                    }
                },
                {
                    // Hides the sheet, closes the troubleshoot sheet, then follows the same start
                    // logic as the start button.
                    logEvent(getString(AppStrings.event_skipped_devices_action))
                    coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
                        if (!sheetState.isVisible) {
                            showBottomSheet.value = false
                        }
                    }
                    showTroubleshootSheet.value = false
                    if (buttonState.value == ButtonState.Running) {
                        showExitDialog.value = true
                    } else if (isNetworkAvailable()) {
                        uiState.value = uiState.value.copy(statusText = "")
                        if (getMultiRouterMode().value) {
                            startMultiRouterTest()
                        } else {
                            startSingleRouterTest()
                        }
                    } else {
                        showErrorDialog.value = true
                        errorMessage.value = getString(CommonStrings.no_internet_connection)
                    }
                }
            )
        }
    }

    /**
     * The legacy screen: same shared state, different dialogs, and the only screen that shows the
     * action dialog.
     */
    @Composable
    fun BandwidthTestUiPage() {
        // Same swap as in BandWidthRedesign: the remembered state keeps the value the field had at
        // first composition.
        showErrorDialog = remember { mutableStateOf(showErrorDialog.value) }
        showLoader = remember { showLoader }
        val state = buttonState.value
        // While Running the title names the subscriber's router; in multi-router mode it is
        // replaced by the current router's name followed by "...".
        var title = if (state == ButtonState.Running) {
            stringResource(AppStrings.testing) + " " + getSubscriberName() + "'s Router"
        } else {
            ""
        }
        // parseColor throws IllegalArgumentException if the primary colour string is not a valid
        // colour.
        val primaryColor = Color(android.graphics.Color.parseColor(getPrimaryColor()))
        val routers = if (getMultiRouterMode().value) {
            uiState.value.meshRouterItems()
        } else {
            uiState.value.routerItems(LocalContext.current)
        }
        // No running or network check here; startMultiRouterTest only proceeds from Idle, while
        // startSingleRouterTest has no such check.
        val onStartClick = {
            if (getMultiRouterMode().value) {
                startMultiRouterTest()
            } else {
                startSingleRouterTest()
            }
        }
        val onBackClick = {
            onBackPressedDispatcher.onBackPressed()
        }
        val currentState = buttonState.value
        val headerTitle = uiState.value.headerTitle(this)
        if (getMultiRouterMode().value) {
            title = stringResource(AppStrings.testing) + " " + routerName.value + "..."
        }
        val showDeviceExperience = if (getMultiRouterMode().value) {
            val features: DashboardAvailabilityModel =
                if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                    runtimeState.get("FEATURES") as DashboardAvailabilityModel
                } else {
                    DashboardAvailabilityModel()
                }
            uiState.value.isDeviceExperienceEnabled(features)
        } else {
            false
        }
        // The primary colour is passed as its ARGB int widened to Long.
        BandwidthTestScreen(
            primaryColor.toArgb().toLong(),
            routers,
            onStartClick,
            onBackClick,
            currentState,
            headerTitle,
            title,
            showDeviceExperience,
            getMultiRouterMode().value,
            ::openSpeedTestWebsite,
            ::openPrivacyPolicy
        )
        // Unlike the redesign, every message here goes to the dialog, with no toast case.
        if (showErrorDialog.value) {
            val dialogTitle = if (getDialogTitle().isEmpty()) {
                stringResource(AppStrings.default_dialog_title)
            } else {
                getDialogTitle()
            }
            val dialogColor = Color(android.graphics.Color.parseColor(getPrimaryColor()))
            ThemedAlertDialog(
                dialogTitle,
                errorMessage.value,
                stringResource(AppStrings.ok),
                color = dialogColor,
                onConfirm = { showErrorDialog.value = false },
                onDismiss = { showErrorDialog.value = false }
            )
        }
        // Either button runs the deferred action once and then empties it, so closing the dialog
        // again cannot repeat testNextRouter.
        if (showActionDialog.value) {
            val dialogTitle = if (getDialogTitle().isEmpty()) {
                stringResource(AppStrings.default_dialog_title)
            } else {
                getDialogTitle()
            }
            val dialogColor = Color(android.graphics.Color.parseColor(getPrimaryColor()))
            ThemedAlertDialog(
                dialogTitle,
                errorMessage.value,
                stringResource(AppStrings.ok),
                color = dialogColor,
                onConfirm = {
                    pendingAction.invoke()
                    pendingAction = {}
                    showActionDialog.value = false
                },
                onDismiss = {
                    pendingAction.invoke()
                    pendingAction = {}
                    showActionDialog.value = false
                }
            )
        }
        // A progress dialog in the primary colour stands in for the redesign's full-screen loader.
        if (showLoader.value) {
            ProgressDialog(Color(android.graphics.Color.parseColor(getPrimaryColor())))
        }
    }

    /**
     * Clears the flag and restarts the 90-second timer; it is called before each connected
     * router's test.
     */
    private fun resetTimeout() {
        isTimedOut = false
        startTimeout()
    }

    /**
     * Does nothing unless Idle or when the selection has no routers to test. Otherwise it clears
     * the old device list, resets the section toggles and sets the index to -1, so the first
     * testNextRouter moves it to 0.
     */
    private fun startMultiRouterTest() {
        if (buttonState.value == ButtonState.Idle) {
            viewModel.setRouterList(uiState.value.selectedRouters())
            if (uiState.value.hasRoutersToTest(viewModel.getRouterList())) {
                uiState.value = uiState.value.copy(deviceList = DeviceListResponse())
                isDevExp = true
                onBoardDevices.value = true
                onDeviceCategory.value = false
                isTestRunning.value = true
                buttonState.value = ButtonState.Running
                viewModel.setSelectedRouterIndex(-1)
                // The selected index and the progress state are kept apart and both start from -1.
                viewModel.getRouterIndexState().value = -1
                testNextRouter()
            }
        }
    }

    /**
     * If the router does not support the bandwidth test, it only shows an error and stays Idle.
     * Otherwise it bumps progress by one and starts a TCP speed test; the result collector ends
     * the run.
     */
    private fun startSingleRouterTest() {
        if (!uiState.value.isBandwidthSupported()) {
            this.showErrorDialog.value = true
            this.errorMessage.value = getString(AppStrings.bandwidth_test_not_supported)
            buttonState.value = ButtonState.Idle
            this.isTestRunning.value = false
            return
        }
        isTestRunning.value = true
        buttonState.value = ButtonState.Running
        val progress = viewModel.getRouterIndexState()
        progress.value = progress.value + 1
        viewModel.startSpeedTest(accessToken2, apigeeClientId, serialNumber2, "tcp")
    }

    /**
     * Exceptions from opening the URL are caught, so a failure leaves the screen as it was.
     */
    internal fun openSpeedTestWebsite() {
        try {
            openUrl(this, "http://www.speedtest.net/") {}
        } catch (e: Exception) {
        }
    }

    /**
     * Same handling as openSpeedTestWebsite, for the privacy page.
     */
    internal fun openPrivacyPolicy() {
        try {
            openUrl(this, "http://www.speedtest.net/privacy") {}
        } catch (e: Exception) {
        }
    }

    /**
     * The notice is hidden 5000 ms later by a coroutine tied to the activity's lifecycle.
     */
    private fun showNotice() {
        isNoticeVisible.value = true
        lifecycleScope.launch {
            delay(5000)
            isNoticeVisible.value = false
        }
    }

    /**
     * Cancels any pending timer and launches a new one that sets isTimedOut after 90000 ms; it
     * does not move on by itself, since the timeout collector does that.
     */
    @OptIn(DelicateCoroutinesApi::class)
    private fun startTimeout() {
        timeoutJob?.cancel()
        timeoutJob = GlobalScope.launch {
            delay(90000)
            isTimedOut = true
        }
    }

    /**
     * Advances the index and either ends the run, starts a connected router's test, or records a
     * disconnected router and recurses. For example, with three routers the index goes -1→0 at
     * start, and after the third router completes it reaches 3, which is not below 3, so
     * completeRouterTests is called.
     */
    private fun testNextRouter() {
        viewModel.setSelectedRouterIndex(viewModel.getSelectedRouterIndex() + 1)
        val progress = viewModel.getRouterIndexState()
        // Progress moves in step with the selected index.
        progress.value = progress.value + 1
        (application as IBradavoApplication).getLogger().log(
            "FireBaseHelper",
            "RouterCount" + viewModel.getSelectedRouterIndex()
        )

        // Past the last router: the timer is stopped and the view model finishes the run.
        if (viewModel.getSelectedRouterIndex() >= viewModel.getRouterList().size) {
            stopTimeout()
            viewModel.completeRouterTests()
            return
        }
        val router = viewModel.getRouterList()[viewModel.getSelectedRouterIndex()]

        // The comparison ignores case, so "disconnected" is skipped too; any other status,
        // including an empty one, is tested.
        if (!router.status.equals("DISCONNECTED", ignoreCase = true)) {
            resetTimeout()
            routerName.value = router.routerName
            viewModel.startRouterTest()
            return
        }
        // The first router gets its own message; later ones name the router by model and name.
        val str: String =
            if (viewModel.getSelectedRouterIndex() == 0) {
                getString(AppStrings.first_router_disconnected)
            } else {
                getString(
                    AppStrings.router_disconnected,
                    uiState.value.routerLabel(router.modelNumber, router.routerName, this)
                )
            }

        // A result holding only the MAC address stands in for the skipped router, and the
        // recursion goes on at once; its depth is bounded by the list's length.
        uiState.value.addResult(SpeedTestResult(router.macAddr), str, this)
        testNextRouter()
    }

    /**
     * Only multi-router mode can answer true; the router list is reset from the selection first,
     * and any exception gives false.
     */
    private fun hasNoRoutersToTest(): Boolean {
        try {
            if (getMultiRouterMode().value) {
                viewModel.setRouterList(uiState.value.selectedRouters())
                if (!uiState.value.hasRoutersToTest(viewModel.getRouterList())) {
                    return true
                }
            }
        } catch (e: Exception) {
        }
        return false
    }

    // The signed-in subscriber's first name, as the dashboard keeps it.
    private fun getSubscriberName(): String =
        (runtimeState.get("DASHBOARD") as? DashboardResponseModel)?.user?.firstName.orEmpty()

    /**
     * Only cancels the job; isTimedOut keeps its value until resetTimeout clears it.
     */
    private fun stopTimeout() {
        timeoutJob?.cancel()
    }
}

/*
 * Hosts the network security dashboard and picks one of two layouts by isRedesignEnabled(): a
 * classic page drawn by renderSecurityScreen, or a redesigned page with intrusion, trusted list
 * and skip devices sheets. Four view models expose flows. Coroutines launched in onCreate copy
 * their values into Compose mutable state fields on the activity, and the composables read those
 * fields to redraw. onStart reads the custom name and starts the first summary fetch, so data
 * arrives after the collectors exist. All four error flows write one shared message field and one
 * dialog flag, so the latest error replaces any earlier one.
 */
package com.bradavo.alvafen.activities

import actions.Action
import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import baseres.R as BaseR
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.RuntimeState
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import commonui.R as CommonR
import dialog.GenericDialog
import dialog.ProgressDialog
import datetime.DateAndTimeFormat
import model.DashboardAvailabilityModel
import model.DashboardListModel
import network.security.ui.renderSecurityScreen
import kotlinx.coroutines.launch
import redesign.IntrusionSheet
import redesign.ProtectIQRedesignScreen
import redesign.SkipDevicesSheet
import redesign.TrustedListSheet
import alvafen.R
import app.network.error.Result
import app.theme.HomeScreen as AppTheme
import app.security.model.NetworkSecurityTrustedListUiModel
import app.security.model.NetworkAlvaFenModel
import app.security.model.SecuritySkipDevicesUiModel
import app.security.SecurityIntrusionViewModel
import app.security.SecurityTrustedViewModel
import app.security.SecurityViewModel
import app.security.SkipStationViewModel

class NetworkSecurityActivity : BaseActivity() {

    /**
     * Assigned in onCreate from the application's RuntimeState; onStart and the composables read
     * it, so reading it before onCreate throws UninitializedPropertyAccessException.
     */
    private lateinit var runtimeState: RuntimeState
    private lateinit var dateAndTimeFormat: DateAndTimeFormat
    /**
     * Recomputed on each recomposition of ProtectIQRedesign and passed as the loading flag to the
     * page and each sheet; the classic page never reads it.
     */
    private var isLoading = false

    private val mainViewModel: SecurityViewModel by viewModels()
    /**
     * Aggregated page model; every collector replaces it with a copy that changes one field, so
     * readers get a new value and recompose.
     */
    private var dashboardState = mutableStateOf(NetworkAlvaFenModel())
    /**
     * Shared error flag set by the error collectors of all four view models; both composables swap
     * this field for a remembered state on first composition.
     */
    private var showErrorDialog = mutableStateOf(false)
    /**
     * Holds the busy flag written by the summary loading flow collector; both layouts treat true
     * as a reason to show the loader.
     */
    private var showAllFeatures = mutableStateOf(false)
    /**
     * Holds the latest error message from any view model and is shown as the error dialog text.
     */
    private var userInput = mutableStateOf("")

    // For the state collectors: the busy flag, the error dialog flag and text, the page and list
    // models, the view models and the chosen period.
    fun getShowAllFeatures() = showAllFeatures
    fun getShowErrorDialog() = showErrorDialog
    fun getUserInput() = userInput
    fun getDashboardState() = dashboardState
    fun getListState() = listState
    fun getMainViewModelOf() = mainViewModel
    fun getScanViewModelOf() = scanViewModel
    fun getPeriodOptions() = periodOptions
    fun getSelectedPeriodIndex() = selectedPeriodIndex
    /**
     * Period keys sent with each summary fetch; selectedPeriodIndex indexes this list, so index 0
     * sends "7days" and 1 sends "4weeks", and any other index throws.
     */
    private val periodOptions = listOf("7days", "4weeks")

    /**
     * Threat code sent as the filter to fetchAllSummaries; loadInitialState overwrites it from
     * string resources on each onStart.
     */
    private var selectedFilter = mutableStateOf("AV")
    private var selectedPeriodIndex = mutableIntStateOf(0)
    /**
     * Category label shown by the classic page; labelForFilter maps it to the code kept in
     * selectedFilter.
     */
    private var selectedCategory = mutableStateOf("Viruses")

    /**
     * Re-read from RuntimeState on each onStart and passed to both layouts.
     */
    private var customName = ""

    private val scanViewModel: SecurityIntrusionViewModel by viewModels()
    private var listState = mutableStateOf(NetworkSecurityTrustedListUiModel())

    /**
     * Visibility flags of the redesign: the intrusion sheet, the trusted list sheet, the reset
     * confirmation and the skip-all confirmation.
     */
    private var showDatePicker = mutableStateOf(false)
    private var showTrustedDialog = mutableStateOf(false)
    private var showResetDialog = mutableStateOf(false)
    private var showConfirmDialog = mutableStateOf(false)

    private val historyViewModel: SecurityTrustedViewModel by viewModels()
    private val protectionViewModel: SkipStationViewModel by viewModels()
    private var protectState = mutableStateOf(SecuritySkipDevicesUiModel())

    /**
     * Visibility of the skip devices sheet.
     */
    private var showProtect = mutableStateOf(false)
    /**
     * Pending action and cancel action for the skip-all confirmation. lastAction is set before
     * showConfirmDialog turns true, and both are reset to no-ops after either button.
     */
    private var lastAction: () -> Unit = {}
    private var lastDismiss: () -> Unit = {}


    /**
     * The opt-in is needed for testTagsAsResourceId in the classic layout.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast requires the application class to implement IBradavoApplication; otherwise it
        // throws ClassCastException.
        runtimeState = (application as IBradavoApplication).getRuntimeState()
        dateAndTimeFormat = DateAndTimeFormat.Builder(this).build()

        // Seeds the dashboard response from the shared runtime store; a missing or differently
        // typed entry falls back to an empty DashboardResponseModel.
        dashboardState.value = dashboardState.value.copy(
            dashboardResponse = if (runtimeState.getObject("DASHBOARD") is DashboardResponseModel) {
                runtimeState.getObject("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            }
        )

        // Classic layout: fixed bar colours from resources, with dark status bar icons.
        if (!isRedesignEnabled()) {
            enableEdgeToEdge(
                navigationBarStyle = SystemBarStyle.light(
                    resources.getColor(R.color.nav_bar_color),
                    resources.getColor(R.color.nav_bar_color)
                ),
                statusBarStyle = SystemBarStyle.light(
                    resources.getColor(R.color.status_bar_color),
                    resources.getColor(R.color.status_bar_color)
                )
            )
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
            setContent {
                Surface(
                    modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                    color = MaterialTheme.colorScheme.background
                ) {
                    HomeWifiProtectIQPage()
                }
            }
        } else {
            enableEdgeToEdge()
            // themeMode 1 forces dark icons on a light status bar and 2 forces light icons; any
            // other value keeps what enableEdgeToEdge set.
            if (themeMode.intValue == 1) {
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
            } else if (themeMode.intValue == 2) {
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
            }
            setContent {
                AppTheme(themeColor, themeMode.intValue) {
                    ProtectIQRedesign()
                }
            }
            // Skip-device collectors start only in the redesign, because only its skip devices
            // sheet reads protectState.
            startFlowCollectors()
        }


        // Each error collector pauses when the activity drops below STARTED and starts collecting
        // again when it returns.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                mainViewModel.getErrorFlow().collect { message ->
                    userInput.value = message
                    showErrorDialog.value = true
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                scanViewModel.getErrorFlow().collect { message ->
                    userInput.value = message
                    showErrorDialog.value = true
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                historyViewModel.getErrorFlow().collect { message ->
                    userInput.value = message
                    showErrorDialog.value = true
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                protectionViewModel.getErrorFlow().collect { message ->
                    userInput.value = message
                    showErrorDialog.value = true
                }
            }
        }

        // Unlike the error collectors, these data collectors run for the whole lifecycleScope, so
        // state keeps updating while the activity is stopped.
        lifecycleScope.launch {
            mainViewModel.getSummaryFlow().collect {
                dashboardState.value = dashboardState.value.copy(summaries = it)
            }
        }
        lifecycleScope.launch {
            mainViewModel.getDetailsFlow().collect {
                dashboardState.value = dashboardState.value.copy(details = it)
            }
        }
        lifecycleScope.launch {
            mainViewModel.getProtectIQFlow().collect {
                dashboardState.value = dashboardState.value.copy(protectIQCards = it)
            }
        }
        // Writes whatever object showAllFeatures refers to at the time of emission, which is the
        // remembered state once a composable has replaced the field.
        lifecycleScope.launch {
            mainViewModel.getLoadingFlow().collect { showAllFeatures.value = it }
        }
        lifecycleScope.launch {
            scanViewModel.getIntrusionFlow().collect {
                listState.value = listState.value.copy(intrusions = it)
            }
        }
        // Any reset result, success or not, triggers a full intrusion reload with an empty filter.
        lifecycleScope.launch {
            scanViewModel.getResetFlow().collect { scanViewModel.fetchIntrusions("") }
        }
        lifecycleScope.launch {
            // Each trusted flow value is shown as a toast.
            historyViewModel.getTrustedFlow().collect { showToast(it) }
        }
        lifecycleScope.launch {
            // After each removal result, the trusted list is fetched again.
            historyViewModel.getRemoveFlow().collect { historyViewModel.fetchTrustedList() }
        }

    }
    /**
     * Runs on every return to the foreground, so the period and category reset to their defaults
     * and data is fetched again each time.
     */
    override fun onStart() {
        super.onStart()
        customName = runtimeState.getString("CIES_CUSTOM_NAME")
        loadInitialState()
    }

    /**
     * Called once from onCreate in the redesign branch; each extra call would launch duplicate
     * collectors.
     */
    fun startFlowCollectors() {

        lifecycleScope.launch {
            // After a skip-all or single-device change completes, network state is reset and a
            // successful change reloads the skip list.
            protectionViewModel.getSetAllFlow().collect {
                protectionViewModel.resetNetworkState()
                if (it is Result.Success) protectionViewModel.loadSkipList()
            }
        }
        lifecycleScope.launch {
            protectionViewModel.getSetParticularFlow().collect {
                protectionViewModel.resetNetworkState()
                if (it is Result.Success) protectionViewModel.loadSkipList()
            }
        }
        // Skip list results flow into protectState, which the skip devices sheet reads.
        lifecycleScope.launch {
            protectionViewModel.getSkipListState().collect {
                protectState.value = protectState.value.copy(skipDevices = it)
            }
        }

    }

    /**
     * Copies device categories from RuntimeState into protectState, falling back to an empty
     * model, then resets network state and reloads the skip list. It runs each time the skip
     * devices sheet is opened.
     */
    fun loadDeviceCategories() {
        val categories = if (runtimeState.getObject("DEVICE_CATEGORIES")
            is DashboardListModel) runtimeState.getObject("DEVICE_CATEGORIES") as DashboardListModel
        else DashboardListModel()

        protectState.value = protectState.value.copy(dashListModel = categories)

        protectionViewModel.resetNetworkState()
        protectionViewModel.loadSkipList()
    }

    /**
     * Both branches fetch periodOptions[0], which is "7days", because the index is reset first.
     * The redesign fetch runs in a launched coroutine, and the classic fetch is called directly.
     */
    private fun loadInitialState() {

        selectedPeriodIndex.intValue = 0

        // The label and the code come from paired string resources, the same pair labelForFilter
        // maps between.
        selectedCategory.value = getString(CommonR.string.threat_viruses)
        selectedFilter.value = getString(CommonR.string.threat_code_viruses)

        if (isRedesignEnabled()) {
            lifecycleScope.launch {
                mainViewModel.fetchProtectIQSummary(periodOptions[selectedPeriodIndex.intValue])
            }
        } else {
            mainViewModel.fetchAllSummaries(
                selectedFilter.value,
                periodOptions[selectedPeriodIndex.intValue]
            )
        }

    }

    @Composable
    fun HomeWifiProtectIQPage() {
        // Replaces the error field with a remembered state on first composition. The busy state
        // keeps the object the loading flow's collector writes: the loads started in onStart have
        // set it, so the loader shows until the loading flow reports them done, even before this.
        showErrorDialog = remember { mutableStateOf(false) }
        showAllFeatures = remember { showAllFeatures }

        // Callbacks are positional, in this order: period change, category change, back, then
        // navigation to trusted list, details, intrusion settings and skip devices.
        renderSecurityScreen(
            android.graphics.Color.parseColor(themeColor).toLong(),
            dashboardState.value.summaries,
            selectedPeriodIndex.intValue,
            selectedCategory.value,
            dashboardState.value.details,
            customName,
            { index ->
                selectedPeriodIndex.intValue = index
                // Refetches with the current filter and the new period; for example, index 1 sends
                // "4weeks".
                mainViewModel.fetchAllSummaries(
                    selectedFilter.value,
                    periodOptions[selectedPeriodIndex.intValue]
                )
            },
            { type ->
                selectedCategory.value = type
                // Choosing the intrusions label sets the intrusions code; an unrecognized label
                // falls back to the virus code.
                selectedFilter.value = labelForFilter(type)
                mainViewModel.fetchAllSummaries(
                    selectedFilter.value,
                    periodOptions[selectedPeriodIndex.intValue]
                )
            },
            { onBackPressedDispatcher.onBackPressed() },
            {
                // setPackage limits resolution of these action intents to activities in this app's
                // own package.
                startActivity(
                    Intent("com.bradavo.alvafen.NETWORK_SECURITY_TRUSTED_LIST").setPackage(packageName)
                )
            },
            {
                startActivity(
                    Intent("com.bradavo.alvafen.NETWORK_SECURITY_DETAILS_DETAILS").setPackage(packageName)
                )
            },
            {
                startActivity(
                    Intent("com.bradavo.alvafen.SECURITY_INTRUSION_SETTINGS").setPackage(packageName)
                )
            },
            {
                startActivity(
                    Intent("com.bradavo.alvafen.SECURITY_SKIP_DEVICES_ACTIVITY").setPackage(packageName)
                )
            }
        )

        if (showErrorDialog.value) {
            // dialogTitle() comes from the base class; an empty result is replaced by the default
            // error title.
            val errorTitle = dialogTitle()
            val title = if (errorTitle.isEmpty()) stringResource(R.string.default_error_title) else errorTitle
            // Both buttons only close the dialog; this layout leaves the view model errors
            // uncleared.
            GenericDialog(
                title,
                userInput.value,
                stringResource(R.string.ok),
                color = Color(android.graphics.Color.parseColor(themeColor)),
                onPositiveClick = { showErrorDialog.value = false },
                onNegativeClick = { showErrorDialog.value = false }
            )
        }

        // the loader stays while the page is busy or any summary request is still running
        if (!showAllFeatures.value) {
            if (mainViewModel.getLoadingStates().filter { it.value }.isNotEmpty()) {
                ProgressDialog(Color(android.graphics.Color.parseColor(themeColor)))
            }
        } else {
            ProgressDialog(Color(android.graphics.Color.parseColor(themeColor)))
        }
    }

    @Composable
    fun ProtectIQRedesign() {
        // Both flags become fresh remembered states on first composition. Later error and loading
        // emissions write these new objects, because the collectors read the fields at emission
        // time.
        showErrorDialog = remember { mutableStateOf(false) }
        showAllFeatures = remember { mutableStateOf(false) }

        // busy while the page is loading or any summary request is still running
        isLoading = if (!showAllFeatures.value) {
            mainViewModel.getLoadingStates().filter { it.value }.isNotEmpty()
        } else {
            true
        }

        val cards = dashboardState.value.protectIQCards
        val lastUpdated = dashboardState.value.lastUpdated(this)
        val periodIndex = selectedPeriodIndex.intValue
        val name = customName
        val tabletLayout = isTabletLayout()
        // Dark when themeMode is 2, or when the system is dark and themeMode 1 does not force light.
        val darkTheme = themeMode.intValue == 2 || (themeMode.intValue != 1 && isSystemInDarkTheme())
        val dashboard = dashboardState.value.dashboardResponse
        // The enable-service prompt needs securityEnabled on the dashboard response and an active
        // subscription; a null response counts as false.
        val showEnableService = (dashboard?.securityEnabled ?: false) && dashboardState.value.isSubscribed
        val connected = isConnected.value
        val protectIQActive = dashboardState.value.isProtectIQActive
        val loading = isLoading

        ProtectIQRedesignScreen(
            cards,
            lastUpdated,
            periodIndex,
            name,
            tabletLayout,
            darkTheme,
            { index ->
                lifecycleScope.launch {
                    selectedPeriodIndex.intValue = index
                    mainViewModel.fetchProtectIQSummary(periodOptions[index])
                }
            },
            { onBackPressedDispatcher.onBackPressed() },
            {
                // Opening the intrusion sheet logs a screen event and fetches with an empty
                // filter; the sheet shows the current listState until the intrusion flow updates
                // it.
                showDatePicker.value = true
                trackScreen(getString(R.string.intrusion_screen_event))
                scanViewModel.fetchIntrusions("")
            },
            {
                // Opening the trusted sheet logs its screen event and refetches the list; removals
                // trigger another fetch through the remove flow collector.
                showTrustedDialog.value = true
                trackScreen(getString(R.string.trusted_screen_event))
                historyViewModel.fetchTrustedList()
            },
            {
                // Categories are loaded and the skip list is requested in the same click that
                // shows the sheet.
                loadDeviceCategories()
                showProtect.value = true
                trackScreen(getString(R.string.skip_devices_screen_event))
            },
            showEnableService,
            {
                // Opens the settings page with the toEnableService extra set to true.
                startActivity(
                    Intent("com.bradavo.settingsui.SETTING_PAGE").setPackage(packageName)
                        .putExtra("toEnableService", true)
                )
            },
            { launchIntentAction(it) },
            connected,
            protectIQActive,
            loading
        )

        if (showDatePicker.value) {
            val intrusions = listState.value.intrusions
            val format = dateAndTimeFormat.dateFormat()
            val sheetTabletLayout = isTabletLayout()
            // Same dark-theme rule as the page: themeMode 2, or system dark unless themeMode 1.
            val sheetDarkTheme = themeMode.intValue == 2 || (themeMode.intValue != 1 && isSystemInDarkTheme())
            val sheetLoading = isLoading
            IntrusionSheet(
                intrusions,
                { showDatePicker.value = false },
                sheetTabletLayout,
                sheetDarkTheme,
                { scanViewModel.fetchIntrusions(it) },
                {
                    // The chosen intrusion is stored in the view model first, so the reset
                    // dialog's confirm acts on it through resetSelected.
                    scanViewModel.selectForReset(it)
                    showResetDialog.value = true
                },
                format,
                sheetLoading
            )
        }

        if (showTrustedDialog.value) {
            // Trusted items are read from the view model on every recomposition, not from a state
            // field on the activity.
            val trustedItems = historyViewModel.getTrustedItems()
            val sheetLoading = isLoading
            TrustedListSheet(
                { showTrustedDialog.value = false },
                trustedItems,
                { historyViewModel.removeTrusted(it) },
                {
                    // The info button shows a static title and message from resources.
                    showInfoDialog(
                        getString(R.string.trusted_info_title),
                        getString(R.string.trusted_info_message)
                    )
                },
                dateAndTimeFormat.currentTimestamp(),
                sheetLoading
            )
        }

        // Confirm closes the dialog, then resets the stored selection; the reset flow collector in
        // onCreate then reloads the intrusions.
        if (showResetDialog.value) {
            GenericDialog(
                stringResource(R.string.reset_dialog_title),
                stringResource(R.string.reset_dialog_message),
                stringResource(R.string.reset),
                stringResource(R.string.cancel),
                onPositiveClick = {
                    showResetDialog.value = false
                    scanViewModel.resetSelected()
                },
                onNegativeClick = { showResetDialog.value = false }
            )
        }

        if (showProtect.value) {
            // While the skip sheet branch is composed, the reset flag field is replaced by a state
            // remembered at this point in the composition.
            showResetDialog = remember { mutableStateOf(false) }

            // Feature availability from RuntimeState decides whether skipping is enabled; a
            // missing entry gives a default model.
            val availability = if (runtimeState.getObject("FEATURES") is DashboardAvailabilityModel) {
                runtimeState.getObject("FEATURES") as DashboardAvailabilityModel
            } else {
                DashboardAvailabilityModel()
            }
            val color = Color(android.graphics.Color.parseColor(themeColor))
            val sheetTabletLayout = isTabletLayout()
            val sheetDarkTheme = themeMode.intValue == 2 || (themeMode.intValue != 1 && isSystemInDarkTheme())
            val skipStates = protectState.value.skipStates
            val devices = protectState.value.devices
            val deviceGroups = protectState.value.deviceGroups
            val skipDevicesEnabled = availability.skipDevicesEnabled
            val sheetLoading = isLoading

            SkipDevicesSheet(
                color,
                sheetTabletLayout,
                sheetDarkTheme,
                { showProtect.value = false },
                skipStates,
                devices,
                deviceGroups,
                { skipAll ->
                    if (skipAll) {
                        lastAction = { protectionViewModel.setSkipAll(true) }
                        showConfirmDialog.value = true
                    } else {
                        protectionViewModel.setSkipAll(false)
                    }
                },
                { device ->
                    if (!device.isSkipped) {
                        protectionViewModel.setSkipDevice(true, device.macAddress ?: "")
                    } else {
                        protectionViewModel.setSkipDevice(false, device.macAddress ?: "")
                    }
                },
                skipDevicesEnabled,
                sheetLoading
            )

            if (showConfirmDialog.value) {
                // onConfirm runs the stored action once, then clears both stored callbacks so a
                // later confirm cannot repeat it. Cancelling drops the stored action and closes
                // the dialog without applying it.
                GenericDialog(
                    stringResource(R.string.skip_all_title),
                    stringResource(R.string.skip_all_message),
                    stringResource(R.string.confirm),
                    stringResource(R.string.cancel),
                    onPositiveClick = {
                        lastAction()
                        lastAction = {}
                        lastDismiss = {}
                        showConfirmDialog.value = false
                    },
                    onNegativeClick = {
                        lastDismiss()
                        lastAction = {}
                        lastDismiss = {}
                        showConfirmDialog.value = false
                    }
                )
            }
        }

        if (showErrorDialog.value) {
            val message = userInput.value
            // A connection error appears as a toast instead of a dialog, and the flag is cleared
            // at once, during composition.
            if (message == getString(BaseR.string.connection_error)) {
                showToast(getString(BaseR.string.connection_error))
                showErrorDialog.value = false
            } else {
                val errorTitle = dialogTitle()
                val title = if (errorTitle.isEmpty()) stringResource(R.string.default_error_title) else errorTitle
                // OK clears the stored error in all four view models; dismissing only hides the
                // dialog.
                GenericDialog(
                    title,
                    userInput.value,
                    stringResource(R.string.ok),
                    onPositiveClick = {
                        showErrorDialog.value = false
                        mainViewModel.clearError()
                        scanViewModel.clearError()
                        historyViewModel.clearError()
                        protectionViewModel.clearError()
                    },
                    onNegativeClick = { showErrorDialog.value = false }
                )
            }
        }
    }

    /**
     * Maps a category label to its threat code by comparing it with localized strings, so matching
     * follows the device language. For example, the web label returns the web code, and an
     * unmatched label returns the virus code.
     */
    private fun labelForFilter(filter: String): String =
        when (filter) {
            getString(CommonR.string.threat_viruses) -> getString(CommonR.string.threat_code_viruses)
            getString(CommonR.string.threat_intrusions) -> getString(CommonR.string.threat_code_intrusions)
            getString(CommonR.string.threat_web) -> getString(CommonR.string.threat_code_web)
            else -> getString(CommonR.string.threat_code_viruses)
        }

    /**
     * Starts the action's name as an intent within this package; an action with an empty name is
     * ignored.
     */
    private fun launchIntentAction(action: Action) {

        if (action.name.isEmpty()) return

        startActivity(Intent(action.name).setPackage(packageName))
    }

}

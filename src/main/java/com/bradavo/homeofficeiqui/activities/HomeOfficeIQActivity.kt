/*
 * Shows and edits a home-office Wi-Fi hotspot. The activity reads cached dashboard and feature
 * data from the application's runtime state, draws the screen and its sheets and dialogs in
 * Compose, and passes user actions to HomeOfficeIQViewModel. Values emitted by the view model's
 * flows are copied into mutable Compose state held on the activity, and the composable reads that
 * state. Two of these flows start follow-up work: nearby-network results are retried once when
 * empty, and apply-status results are polled until a final status arrives or the attempt limit is
 * passed. Most edits change the first hotspot of the selected radio in place and then send it with
 * updateHotspot. The sheet states and the coroutine scope are assigned during composition, so the
 * handlers that use them work only after the first composition.
 */
package com.bradavo.homeofficeiqui.activities

import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.format.Formatter
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateListOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.rememberUpdatedState
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.res.stringResource
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import baseui.R as BaseR
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.RuntimeState
import model.DashboardAvailabilityModel
import com.bradavo.home.model.DashboardResponseModel
import model.DashboardRouterMapModel
import commonui.R as CommonR
import devices.DeviceModel
import app.compose.dialog.GenericDialog
import homeofficeiqui.R
import hotspot.ApplyStatus
import hotspot.HotspotConfig
import hotspot.NearbyNetwork
import hotspot.NearbyNetworks
import hotspot.RadioBands
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import navigation.DeepLink
import screens.DeviceSelectionSheet
import screens.HomeOfficeIQScreen
import screens.HotspotDetailSheet
import screens.NearbyNetworksSheet
import screens.ServiceErrorDialog
import app.theme.HomeScreen as AppTheme
import uistate.HomeOfficeIQViewState
import viewmodel.HomeOfficeIQViewModel
import kotlin.time.Duration.Companion.minutes
import kotlin.time.Duration.Companion.seconds

@OptIn(ExperimentalMaterial3Api::class)
class HomeOfficeIQActivity : BaseActivity() {
    /**
     * The restriction state the user asked for, saved by onRestrictionToggle; it picks the
     * restriction dialog's confirm label and is read by toggleAll once that dialog is confirmed.
     */
    var deviceRestrictionEnabled = false
    /**
     * Shared by the nearby-networks sheet and the device-selection sheet; because it is lateinit
     * and set inside HomeOfficeIQUI, reading it before the first composition throws.
     */
    internal lateinit var sheetState: SheetState
    /**
     * State for the hotspot detail sheet; its confirmValueChange refuses dismissal while an apply
     * is running.
     */
    private lateinit var showHotspotServiceDetailSheetState: SheetState
    private lateinit var runtimeState: RuntimeState
    private lateinit var coroutineScope: CoroutineScope
    /**
     * Holds 0 or 1, so fetchDashboard retries an empty nearby-network list at most once before
     * onNetworksLoaded resets it.
     */
    private var dataRetryCount = 0
    /**
     * Counts the status checks made since the last final apply result; applyDeviceUpdate compares
     * it with maxAttempts.
     */
    private var statusPollCount = 0
    var selectedIndex = 0
    var wasRefreshed = false
    /**
     * One snapshot of all screen data; the flow collectors replace it with copy() rather than
     * mutating its top-level fields.
     */
    private val viewState = mutableStateOf(HomeOfficeIQViewState())
    private val viewModel: HomeOfficeIQViewModel by viewModels()
    private var pageSelection = mutableIntStateOf(0)
    private var searchQuery = mutableStateOf("")
    var retryCount = 5
        private set
    /**
     * Poll limit: checks are made while the count is 0 through 29, so 30 re-checks spaced
     * retryDelayMillis apart (about 300 s) can run before a non-final result ends polling as
     * failed.
     */
    private var maxAttempts = 29
    /**
     * Wait used both before the single nearby-network retry and between apply-status checks.
     */
    var retryDelayMillis = 10000L
        private set
    private var isSaving = mutableStateOf(false)
    private var showErrorRetry = mutableStateOf(false)
    private var isApplying = mutableStateOf(false)
    private var isApplyComplete = mutableStateOf(false)
    private var isApplySuccess = mutableStateOf(false)
    private var showErrorDialog = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")
    private var errorTitle = mutableStateOf("")
    private val showConfirmDialog = mutableStateOf(false)
    val showServiceDetailSheet = mutableStateOf(false)
    private var showRestartDialog = mutableStateOf(false)
    val showDeviceSheet = mutableStateOf(false)
    val deviceSelectionRequested = mutableStateOf(false)
    val showRestrictionDialog = mutableStateOf(false)
    val selectedDevices = mutableStateListOf<DeviceModel>()
    private var placeholderDevice = DeviceModel()
    private var showServiceError = mutableStateOf(false)
    /**
     * Time of the last hotspot data refresh; set at creation and on each refreshFlow emission, and
     * compared against cacheExpiry by the reload loop.
     */
    private var lastUpdateTime = System.currentTimeMillis()
    /**
     * Interval between checks in the reload loop. With cacheExpiry at 5 minutes, a reload happens
     * on the first 30-second tick at or after the 5-minute mark, so between 5:00 and 5:30 after
     * the last refresh.
     */
    private val sessionTimeout = 30.seconds
    private val cacheExpiry = 5.minutes

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // Runtime state holds data keyed by strings; the type checks below fall back to empty
        // models when a key is missing or holds another type.
        runtimeState = (application as IBradavoApplication).getRuntimeState()
        viewState.value = viewState.value.copy(
            dashboardState = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            }
        )
        viewState.value = viewState.value.copy(
            features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                runtimeState.get("FEATURES") as DashboardAvailabilityModel
            } else {
                DashboardAvailabilityModel()
            }
        )
        // themeMode 1 asks for dark status-bar icons on a light background and 2 for light icons;
        // any other value leaves the system default.
        if (themeSettings().themeMode == 1) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        } else if (themeSettings().themeMode == 2) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        }
        setContent {
            AppTheme(brandTheme(), themeSettings().themeMode) {
                HomeOfficeIQUI()
            }
        }

        // Each collector runs in lifecycleScope, so it keeps collecting until the activity is
        // destroyed, including while it is stopped.
        lifecycleScope.launch {
            viewModel.hotspotFlow.collect {
                viewState.value = viewState.value.copy(selectedRadio = it)
            }
        }
        lifecycleScope.launch {
            viewModel.nearbyNetworksFlow.collect {
                // fetchDashboard can suspend for retryDelayMillis, and the collector takes the
                // next value only after it returns.
                fetchDashboard(it)
            }
        }
        lifecycleScope.launch {
            // Every error message opens the error dialog; the title from errorTitleFlow is used
            // only when the message equals the generic error text.
            viewModel.errorFlow.collect {
                errorMessage.value = it
                showErrorDialog.value = true
            }
        }
        lifecycleScope.launch {
            viewModel.errorTitleFlow.collect {
                errorTitle.value = it
            }
        }
        lifecycleScope.launch {
            viewModel.loadingFlow.collect {
                isLoading().value = it
            }
        }
        lifecycleScope.launch {
            viewModel.savingFlow.collect {
                isSaving.value = it
            }
        }
        lifecycleScope.launch {
            // The emitted Boolean only decides whether the service error dialog offers a retry;
            // any emission shows that dialog.
            viewModel.serviceErrorFlow.collect {
                showErrorRetry.value = it
                showServiceError.value = true
            }
        }
        lifecycleScope.launch {
            viewModel.devicesFlow.collect {
                viewState.value = viewState.value.copy(connectedDevices = it)
            }
        }
        lifecycleScope.launch {
            viewModel.applyStatusFlow.collect {
                // The first hotspot's id, or 0 when there is none, is the id passed to the next
                // status check if polling continues.
                applyDeviceUpdate(it, viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.id ?: 0)
            }
        }
        lifecycleScope.launch {
            viewModel.applyStartedFlow.collect {
                isApplying.value = it
            }
        }
        lifecycleScope.launch {
            // A refresh restarts the expiry timer, so a recent refresh postpones the periodic
            // reload.
            viewModel.refreshFlow.collect {
                lastUpdateTime = System.currentTimeMillis()
            }
        }
        lifecycleScope.launch {
            // repeatOnLifecycle cancels the loop on stop and restarts it on start; lastUpdateTime
            // is kept, so time spent stopped still counts toward expiry.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Reload the hotspot data once the cached copy is older than the expiry.
                while (true) {
                    delay(sessionTimeout)
                    if (System.currentTimeMillis() - lastUpdateTime >= cacheExpiry.inWholeMilliseconds) {
                        lastUpdateTime = System.currentTimeMillis()
                        viewModel.loadHotspots()
                    }
                }
            }
        }

        // The periodic loop only reloads after expiry, so the first hotspot and device loads are
        // started here.
        viewModel.loadHotspots()
        viewModel.loadDevices()
    }

    /**
     * Builds the whole screen from activity state: the main content plus any sheet or dialog whose
     * flag is set. Its handlers close over activity fields, so recompositions always read the
     * current values.
     */
    @Composable
    fun HomeOfficeIQUI() {
        // rememberUpdatedState lets the confirmValueChange lambda, created once, read the current
        // apply flag, so the detail sheet cannot be swiped away mid-apply.
        val canDismissSheet by rememberUpdatedState(!isApplying.value)
        // rememberSaveable keeps these two flags across configuration changes, unlike the plain
        // activity fields, which are recreated with the activity.
        val showCurrentDeviceDialog = rememberSaveable { mutableStateOf(false) }
        val showNearbyNetworksSheet = rememberSaveable { mutableStateOf(false) }
        // Assigned on every recomposition, but the remembered scope and sheet states stay the same
        // objects while this composition lives.
        coroutineScope = rememberCoroutineScope()
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        showHotspotServiceDetailSheetState = rememberModalBottomSheetState(
            skipPartiallyExpanded = true,
            confirmValueChange = { canDismissSheet }
        )
        val hasLoaded = viewState.value.hasLoaded
        val isTablet = isTablet()
        // Mode 2 forces dark, mode 1 forces light, and any other mode follows the system setting;
        // the same rule is repeated for each sheet below.
        val darkTheme = themeSettings().themeMode == 2 || (themeSettings().themeMode != 1 && isSystemInDarkTheme())
        val hasHotspots = viewState.value.selectedRadio != null &&
            viewState.value.selectedRadio?.hotspots?.isNotEmpty() == true
        val dashboard = viewState.value.dashboardState
        // Trace: homeOfficeSupported true and not yet loaded gives true; otherwise, with a
        // selected radio, it is true only when loaded and its hotspot list is empty, and with no
        // radio it is false.
        val showUnavailable = if (dashboard?.homeOfficeSupported != true || viewState.value.hasLoaded) {
            if (viewState.value.selectedRadio != null) {
                viewState.value.selectedRadio?.hotspots?.isEmpty() == true && viewState.value.hasLoaded
            } else {
                false
            }
        } else {
            true
        }
        val homeOfficeAvailable = viewState.value.features?.isHomeOfficeAvailable == true
        val menuItems = viewState.value.menuItems(this)
        val hotspotResponse = viewState.value.selectedRadio
        // A null device list becomes empty, so the screen never receives null.
        val connectedDevices = viewState.value.connectedDevices ?: ArrayList()
        val applyStatus = viewState.value.rebootConstrains
        val loading = isLoading().value
        val showBanner = viewState.value.showBanner
        val saving = isSaving.value
        val selectionRequested = deviceSelectionRequested.value
        val routerOnline = viewState.value.isRouterOnline
        val subscribed = viewState.value.isSubscribed

        // Rebuilds the first hotspot's allowed MAC list without the removed address (filter drops
        // every copy of it), stores the restriction flag and sends the whole hotspot; nothing is
        // sent when there is no hotspot.
        val onRemoveDevice: (String, Boolean) -> Unit = { mac, restricted ->
            logEvent(getString(R.string.event_device_removed))
            wasRefreshed = true
            val macs = viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.allowedDevices ?: emptyList()
            viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.allowedDevices = macs.filter { it != mac }
            viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.deviceRestricted = restricted
            viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.let { viewModel.updateHotspot(it) }
            isSaving.value = true
        }
        // Only opens the nearby-networks sheet; no scan is started here, and a scan runs from the
        // sheet's refresh action.
        val onScanNetworks: () -> Unit = {
            logEvent(getString(R.string.event_scan_networks))
            coroutineScope.launch {
                // The flag is set before show() so the sheet is in the composition when its expand
                // animation starts.
                showNearbyNetworksSheet.value = true
                sheetState.show()
            }
        }
        val onDisableService: () -> Unit = {
            showConfirmDialog.value = true
        }
        val onBrowseNetworks: () -> Unit = {
            logEvent(getString(R.string.event_browse_networks))
            coroutineScope.launch {
                showNearbyNetworksSheet.value = true
                sheetState.show()
            }
        }
        val onAddDevices: () -> Unit = {
            logEvent(getString(R.string.event_add_devices))
            coroutineScope.launch {
                showDeviceSheet.value = true
                sheetState.show()
            }
        }
        val onOpenLink: (DeepLink) -> Unit = {
            openDeepLink(it)
        }
        val onBack: () -> Unit = {
            onBackPressedDispatcher.onBackPressed()
        }
        // Loads the form from the saved hotspot unless the form already has edits, then opens the
        // detail sheet.
        val onEditService: () -> Unit = {
            logEvent(getString(R.string.event_edit_service))
            val formState = viewModel.formState
            // Without a saved hotspot, or with a name picked from the nearby networks and not yet
            // saved, the form keeps what it holds.
            val saved = viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.takeUnless { formState.isModified }
            val ssid = saved?.ssid ?: formState.ssid
            val password = saved?.password ?: formState.password
            val isOpenNetwork = saved?.password?.isEmpty() ?: formState.isOpenNetwork
            viewModel.setFormState(formState.copy(ssid = ssid, password = password, isOpenNetwork = isOpenNetwork))
            coroutineScope.launch {
                showServiceDetailSheet.value = true
                showHotspotServiceDetailSheetState.show()
            }
        }
        // Records the requested state and asks for confirmation; the change itself is made by
        // toggleAll when the dialog is confirmed.
        val onRestrictionToggle: (Boolean) -> Unit = { enabled ->
            deviceRestrictionEnabled = enabled
            showRestrictionDialog.value = true
        }
        // Band code 2 sets the 2.4 GHz flag and any other code sets the 5 GHz flag; the 6 GHz flag
        // is never set from here.
        val onBandToggle: (Int, Boolean) -> Unit = { band, enabled ->
            setSelectedFlag(band, enabled)
        }
        val onShowGatewayIp: () -> Unit = {
            logEvent(getString(R.string.event_show_gateway_ip))
            showGatewayIp()
        }
        HomeOfficeIQScreen(
            hasLoaded, hasHotspots, showUnavailable, homeOfficeAvailable, saving, loading, showBanner, isTablet,
            darkTheme, hotspotResponse, applyStatus, selectionRequested, menuItems, connectedDevices, onRemoveDevice,
            onScanNetworks, onDisableService, onBrowseNetworks, onAddDevices, onOpenLink, onBack, onEditService,
            onRestrictionToggle, routerOnline, subscribed, onBandToggle, onShowGatewayIp
        )

        if (showConfirmDialog.value) {
            GenericDialog(
                stringResource(R.string.disable_dialog_title),
                stringResource(R.string.disable_dialog_message),
                stringResource(R.string.disable_dialog_confirm),
                stringResource(BaseR.string.cancel),
                {
                    logEvent(getString(R.string.event_disable_confirmed))
                    lifecycleScope.launch {
                        showConfirmDialog.value = false
                    }
                },
                { showConfirmDialog.value = false }
            )
        }

        if (showNearbyNetworksSheet.value) {
            val isTabletLayout = isTablet()
            val useDarkTheme = themeSettings().themeMode == 2 || (themeSettings().themeMode != 1 && isSystemInDarkTheme())
            val networks = viewState.value.successData ?: NearbyNetworks()
            val state = sheetState
            val savingState = isSaving.value
            val onCloseNetworks: () -> Unit = {
                viewState.value.successData = NearbyNetworks()
                coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
                    if (!sheetState.isVisible) {
                        showNearbyNetworksSheet.value = false
                    }
                }
            }
            // Each setFormState reads the latest formState, so all three changes add up: the SSID
            // is taken from the network, the password is cleared, and securityType 0 marks it
            // open, any other value secured.
            val onNetworkSelected: (NearbyNetwork) -> Unit = { network ->
                logEvent(getString(R.string.event_network_selected))
                viewModel.setFormState(viewModel.formState.copy(ssid = network.ssid))
                viewModel.setFormState(viewModel.formState.copy(password = ""))
                if (network.securityType == 0) {
                    viewModel.setFormState(viewModel.formState.copy(isOpenNetwork = true))
                } else {
                    viewModel.setFormState(viewModel.formState.copy(isOpenNetwork = false))
                }
                coroutineScope.launch {
                    sheetState.hide()
                    showNearbyNetworksSheet.value = false
                }
            }
            val onRefreshNetworks: () -> Unit = {
                viewModel.scanNearbyNetworks()
                logEvent(getString(R.string.event_networks_refreshed))
            }
            NearbyNetworksSheet(
                onCloseNetworks, state, isTabletLayout, useDarkTheme, networks, onNetworkSelected, savingState,
                onRefreshNetworks
            )
        }

        if (showServiceDetailSheet.value) {
            val state = showHotspotServiceDetailSheetState
            val applying = isApplying.value
            val ssid = viewModel.formState.ssid
            val applySuccess = isApplySuccess.value
            val applyComplete = isApplyComplete.value
            val formState = viewModel.formState
            // Closing while an apply is running asks about a restart instead of closing; otherwise
            // all apply flags are reset and the sheet is removed.
            val onCloseSheet: () -> Unit = {
                if (isApplying.value) {
                    showRestartDialog.value = true
                } else {
                    resetDialogs()
                }
            }
            val onRestartRequest: () -> Unit = {
                showRestartDialog.value = true
            }
            val onRestartNow: () -> Unit = {
                logEvent(getString(R.string.event_service_restarted))
                viewModel.rebootService(viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.id ?: 0)
            }
            val onPasswordChange: (String) -> Unit = {
                viewModel.updatePassword(sanitizeInput(it))
            }
            val onSave: () -> Unit = save@{
                // With nothing changed, validation still runs so field errors can show, but no
                // request is sent.
                if (!viewModel.formState.isModified && !viewModel.hasBandChanges()) {
                    viewModel.validateForm()
                    return@save
                }
                if (!viewModel.validateForm()) {
                    return@save
                }
                logEvent(getString(R.string.event_service_saved))
                // Apply flags are set before the request so the sheet shows progress and blocks
                // dismissal until applyDeviceUpdate records a result.
                isApplying.value = true
                isApplyComplete.value = false
                // Only a selected radio with an empty hotspot list creates a hotspot, with id 0
                // and RadioBands(true); a null radio goes to the update path with id 0.
                if (viewState.value.selectedRadio?.hotspots?.isEmpty() == true) {
                    val newSsid = viewModel.formState.ssid
                    val newPassword = viewModel.formState.password
                    val bands = RadioBands(true)
                    val config = HotspotConfig(0, newSsid, newPassword, bands)
                    viewModel.createHotspot(config)
                    return@save
                }
                val id = viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.id ?: 0
                val newSsid = viewModel.formState.ssid
                val newPassword = viewModel.formState.password
                val config = HotspotConfig(id, newSsid, newPassword)
                // A hotspot with allowed devices is sent as restricted with its MAC list and null
                // bands; otherwise it is sent unrestricted with its bands, and each missing flag
                // is sent as false.
                if (viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.allowedDevices?.isNotEmpty() == true) {
                    config.radioBands = null
                    config.deviceRestricted = true
                    config.allowedDevices =
                        viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.allowedDevices ?: ArrayList()
                } else {
                    config.deviceRestricted = false
                    val band24 = viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.radioBands?.band24 ?: false
                    val band5 = viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.radioBands?.band5 ?: false
                    val band6 = viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.radioBands?.band6 ?: false
                    config.radioBands = RadioBands(band24, band5, band6)
                }
                viewModel.updateHotspot(config)
            }
            val onOptionToggle: (Boolean) -> Unit = { enabled ->
                if (enabled) {
                    logEvent(getString(R.string.event_option_enabled))
                }
                viewModel.setServiceEnabled(enabled)
            }
            HotspotDetailSheet(
                onCloseSheet, onRestartRequest, state, formState, applying, applySuccess, applyComplete,
                ssid = ssid,
                onInfoClick = {},
                onRestartNow = onRestartNow,
                onPasswordChange = onPasswordChange,
                onSave = onSave,
                onOptionToggle = onOptionToggle
            )
        }

        if (showDeviceSheet.value) {
            val state = sheetState
            // The device list is filtered by the search text and the selected filter page on each
            // recomposition.
            val devices = viewState.value.filterDevices(searchQuery.value, pageSelection.intValue)
            val query = searchQuery.value
            val isTabletLayout = isTablet()
            val useDarkTheme = themeSettings().themeMode == 2 || (themeSettings().themeMode != 1 && isSystemInDarkTheme())
            val devicesSelected = selectedDevices
            val savingState = isSaving.value
            val onQueryChange: (String) -> Unit = {
                searchQuery.value = it
            }
            val onClearQuery: () -> Unit = {
                searchQuery.value = ""
            }
            // An empty choice shows an error, a choice that includes this device asks for
            // confirmation first, and any other choice is applied at once.
            val onDevicesSelected: (List<DeviceModel>) -> Unit = selected@{ chosen ->
                if (chosen.isEmpty()) {
                    errorMessage.value = getString(R.string.no_devices_selected)
                    showErrorDialog.value = true
                    return@selected
                }
                // Adding the device running this app needs an extra confirmation.
                if (chosen.any { it.isCurrentDevice == true }) {
                    showCurrentDeviceDialog.value = true
                    return@selected
                }
                logEvent(getString(R.string.event_devices_added))
                applySelectedDevices()
            }
            // isSelected is the device's current state, so the toggle inverts it: a selected
            // device is removed and an unselected one added.
            val onDeviceToggle: (Boolean, DeviceModel) -> Unit = { isSelected, device ->
                if (isSelected) {
                    selectedDevices.remove(device)
                } else {
                    selectedDevices.add(device)
                }
            }
            // The list is cleared first, so the allSelected branch removes from an empty list and
            // leaves nothing selected, while the other branch selects every device in the current
            // filter.
            val onToggleAll: (Boolean, DeviceModel) -> Unit = { allSelected, _ ->
                selectedDevices.clear()
                if (allSelected) {
                    selectedDevices.removeAll(
                        viewState.value.filterDevices(searchQuery.value, pageSelection.intValue)
                    )
                } else {
                    selectedDevices.addAll(
                        viewState.value.filterDevices(searchQuery.value, pageSelection.intValue)
                    )
                }
            }
            val onDismissSheet: () -> Unit = {
                coroutineScope.launch { sheetState.hide() }.invokeOnCompletion {
                    if (!sheetState.isVisible) {
                        showDeviceSheet.value = false
                    }
                }
            }
            val onFilterChange: (Int) -> Unit = { filter ->
                logEvent(getString(R.string.event_device_filter_changed))
                pageSelection.intValue = filter
            }
            DeviceSelectionSheet(
                state, query, isTabletLayout, useDarkTheme, onQueryChange, onClearQuery, onDevicesSelected, devices,
                devicesSelected, onDeviceToggle, onToggleAll, onDismissSheet, onFilterChange, savingState
            )
        }

        if (showCurrentDeviceDialog.value) {
            GenericDialog(
                stringResource(R.string.current_device_title),
                stringResource(R.string.current_device_message),
                stringResource(R.string.current_device_confirm),
                stringResource(BaseR.string.cancel),
                {
                    logEvent(getString(R.string.event_current_device_confirmed))
                    showCurrentDeviceDialog.value = false
                    // The confirmation goes through the same path as a choice without this device.
                    applySelectedDevices()
                },
                {
                    logEvent(getString(R.string.event_current_device_cancelled))
                    showCurrentDeviceDialog.value = false
                }
            )
        }

        if (showServiceError.value) {
            val appName = appName()
            // An empty app name falls back to the default name resource.
            val name = if (appName.isEmpty()) stringResource(R.string.default_app_name) else appName
            ServiceErrorDialog(
                name,
                showErrorRetry.value,
                {
                    // Retry resets the sheet state and returns to the home page; dismiss only
                    // hides this dialog and resets.
                    resetDialogs()
                    openHomePage()
                },
                {
                    showServiceError.value = false
                    resetDialogs()
                }
            )
        }

        if (showErrorDialog.value) {
            val message = errorMessage.value
            // The no-internet message is shown as a toast and the dialog flag cleared at once, so
            // no dialog appears; messages are compared as localized strings.
            if (message == getString(CommonR.string.no_internet)) {
                val text = getString(CommonR.string.no_internet)
                showToast(text)
                showErrorDialog.value = false
            } else {
                // The generic error text uses the title from errorTitleFlow; any other message is
                // titled with the app name or the default name.
                val title = if (errorMessage.value.equals(getString(BaseR.string.generic_error), ignoreCase = true)) {
                    errorTitle.value
                } else if (appName().isEmpty()) {
                    stringResource(R.string.default_app_name)
                } else {
                    appName()
                }
                GenericDialog(
                    title,
                    errorMessage.value,
                    stringResource(R.string.ok),
                    onPositiveClick = {
                        viewModel.clearError()
                        showErrorDialog.value = false
                    },
                    onNegativeClick = {
                        viewModel.clearError()
                        showErrorDialog.value = false
                    }
                )
            }
        }

        if (showRestartDialog.value) {
            val title = stringResource(R.string.restart_title)
            // With no app name the raw restart message is shown without the note; otherwise the
            // literal product name in it is replaced by the app name and the note is appended.
            val message = if (appName().isEmpty()) {
                getString(R.string.restart_message)
            } else {
                getString(R.string.restart_message).replace("CommandIQ", appName()) + "\n\n" +
                    stringResource(R.string.restart_note)
            }
            GenericDialog(
                title,
                message,
                stringResource(R.string.restart),
                stringResource(R.string.not_now),
                {
                    logEvent(getString(R.string.event_restart_confirmed))
                    showRestartDialog.value = false
                    // isSaving is raised before the reboot request; the restart uses hotspot id 0
                    // when there is no hotspot.
                    isSaving.value = true
                    viewModel.rebootService(viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.id ?: 0)
                },
                {
                    logEvent(getString(R.string.event_restart_cancelled))
                    showRestartDialog.value = false
                }
            )
        }

        if (showRestrictionDialog.value) {
            val title = stringResource(R.string.restriction_title)
            val message = stringResource(R.string.restriction_message)
            // The confirm label follows the requested state, so the button names the action about
            // to be applied.
            val confirmText = stringResource(
                if (deviceRestrictionEnabled) R.string.restriction_enable else R.string.restriction_disable
            )
            GenericDialog(
                title,
                message,
                confirmText,
                stringResource(BaseR.string.cancel),
                {
                    logEvent(
                        getString(
                            if (deviceRestrictionEnabled) {
                                R.string.event_restriction_enabled
                            } else {
                                R.string.event_restriction_disabled
                            }
                        )
                    )
                    showRestrictionDialog.value = false
                    toggleAll()
                },
                { showRestrictionDialog.value = false }
            )
        }
    }

    // Retries the nearby network lookup once after a delay when the list comes back empty.
    suspend fun fetchDashboard(result: NearbyNetworks) {
        // Trace: the first empty result sets the count to 1, waits retryDelayMillis and asks the
        // view model again; while the count is 1 an empty result is delivered as is, and
        // onNetworksLoaded resets the count to 0. A non-empty result is always delivered at once.
        try {
            if (result.networks.isNotEmpty()) {
                onNetworksLoaded(result)
                return
            }
            if (dataRetryCount > 0) {
                onNetworksLoaded(result)
                return
            }
            dataRetryCount++
            delay(retryDelayMillis)
            viewModel.fetchNearbyNetworks()
        } catch (e: Exception) {
            onNetworksLoaded(NearbyNetworks())
            (application as IBradavoApplication).getLogger().log("Result", e.toString())
        }
    }

    // Polls the apply status until it finishes or the attempt limit is reached.
    suspend fun applyDeviceUpdate(result: ApplyStatus, type: Int) {
        // A result is final only if it has a request id other than empty or "0", belongs to the
        // SSID in the form and is not "in-progress"; anything else is treated as still pending.
        try {
            if (result.requestId.isNotEmpty() && result.requestId != "0" &&
                viewModel.formState.ssid == result.ssid && result.status != "in-progress"
            ) {
                isApplyComplete.value = true
                statusPollCount = 0
                // A final result is stored as rebootConstrains whatever its status, so the screen
                // can show it.
                viewState.value = viewState.value.copy(rebootConstrains = result)
                // Any "success" status counts as success, with or without an error message; every
                // other final status, such as "failed", ends the apply as unsuccessful.
                if (result.status == "success" && result.errorMessage.isEmpty()) {
                    isApplySuccess.value = true
                    isApplying.value = false
                    return
                }
                if (result.status == "success") {
                    isApplySuccess.value = true
                    isApplying.value = false
                    return
                }
                isApplySuccess.value = false
                isApplying.value = false
                return
            }
            val count = statusPollCount
            // The limit is checked before counting, so polling ends on the first pending result
            // that arrives with the count at 30.
            if (count > maxAttempts) {
                isApplySuccess.value = false
                isApplyComplete.value = true
                isApplying.value = false
                statusPollCount = 0
                viewState.value = viewState.value.copy(rebootConstrains = result)
                return
            }
            // The count is raised before the delay, and the next status check follows after
            // retryDelayMillis.
            statusPollCount = count + 1
            delay(retryDelayMillis)
            viewModel.checkApplyStatus(type)
        } catch (e: Exception) {
            // An exception ends the apply as failed and resets the count so the next apply starts
            // fresh.
            isApplySuccess.value = false
            isApplyComplete.value = true
            isApplying.value = false
            statusPollCount = 0
            (application as IBradavoApplication).getLogger().log("Result", e.toString())
        }
    }

    /**
     * Returns the detail sheet to its idle state: apply and saving flags off, form field errors
     * cleared, and the sheet removed without a hide animation.
     */
    fun resetDialogs() {
        isApplying.value = false
        isSaving.value = false
        isApplyComplete.value = false
        isApplySuccess.value = false
        viewModel.formState.ssidError = false
        viewModel.formState.passwordError = false
        showServiceDetailSheet.value = false
    }

    /**
     * Shared exit of fetchDashboard: it resets the retry counter so the next empty result may be
     * retried again, clears saving and stores the list.
     */
    fun onNetworksLoaded(data: NearbyNetworks) {
        dataRetryCount = 0
        isSaving.value = false
        viewState.value = viewState.value.copy(successData = data)
    }

    /**
     * Marks the first hotspot as restricted, replaces its allowed list with the chosen devices'
     * MACs (a null MAC becomes an empty entry) and sends it; nothing is sent when there is no
     * hotspot.
     */
    fun applySelectedDevices() {
        isSaving.value = true
        wasRefreshed = true
        viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.deviceRestricted = true
        viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.allowedDevices =
            selectedDevices.map { it.macAddress ?: "" }
        viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.let { viewModel.updateHotspot(it) }
    }

    private fun openDeepLink(link: DeepLink) {
        // An empty action name is ignored; the intent is limited to this app's package.
        if (link.activityName.isNotEmpty()) {
            val i = Intent(link.activityName).setPackage(packageName)
            startActivity(i)
        }
    }

    private fun openHomePage() {
        val intent = Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName)
        // CLEAR_TOP with SINGLE_TOP reuses an existing home activity and closes the activities
        // above it.
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    // Shows the gateway address of the first router, falling back to the Wi-Fi DHCP gateway.
    private fun showGatewayIp() {
        // Uses the router map from runtime state, or an empty map, so with no routers the lookup
        // gets an empty id; any exception ends the work without showing a message.
        lifecycleScope.launch {
            try {
                val routerList = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
                    runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
                } else {
                    DashboardRouterMapModel()
                }
                val routerInfo = viewModel.fetchRouterInfo(routerList.routers.getOrNull(0)?.routerId ?: "")
                var routerIP: String = routerInfo?.ipAddresses?.getOrNull(0) ?: ""
                if (routerIP.isEmpty()) {
                    val wifiManager = applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                    // When the router gives no address, the Wi-Fi DHCP gateway integer is turned
                    // into dotted form by Formatter.formatIpAddress.
                    routerIP = Formatter.formatIpAddress(wifiManager.dhcpInfo.gateway)
                }
                val toastIpText = getString(R.string.gateway_ip_message, routerIP)
                showMessage(this@HomeOfficeIQActivity, toastIpText) {}
            } catch (e: Exception) {
            }
        }
    }

    private fun setSelectedFlag(button: Int, value: Boolean) {
        // Code 2 sets the 2.4 GHz band and every other code sets the 5 GHz band; the change is
        // made in place on the first hotspot and then sent whole.
        if (button == 2) {
            viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.radioBands?.band24 = value
            viewState.value = viewState.value.copy(selectedRadio = viewState.value.selectedRadio)
        } else {
            viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.radioBands?.band5 = value
            viewState.value = viewState.value.copy(selectedRadio = viewState.value.selectedRadio)
        }
        wasRefreshed = true
        viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.let {
            viewModel.updateHotspot(it)
        }
        isSaving.value = true
    }

    private fun toggleAll() {
        // The restriction flag is written to the hotspot first; enabling only asks for device
        // selection and sends nothing until devices are applied.
        viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.deviceRestricted = deviceRestrictionEnabled
        viewState.value = viewState.value.copy(selectedRadio = viewState.value.selectedRadio)
        if (deviceRestrictionEnabled) {
            deviceSelectionRequested.value = true
            return
        }
        val hotspot = viewState.value.selectedRadio?.hotspots?.getOrNull(0)
        if (hotspot != null) {
            // When restriction is turned off, the bands are rebuilt from the current flags, with
            // each missing flag as false, before the hotspot is sent.
            val band24 = viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.radioBands?.band24 ?: false
            val band5 = viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.radioBands?.band5 ?: false
            val band6 = viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.radioBands?.band6 ?: false
            hotspot.radioBands = RadioBands(band24, band5, band6)
        }
        wasRefreshed = true
        viewState.value.selectedRadio?.hotspots?.getOrNull(0)?.let {
            viewModel.updateHotspot(it)
        }
        isSaving.value = true
    }
}

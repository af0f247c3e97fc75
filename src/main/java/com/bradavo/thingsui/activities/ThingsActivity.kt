/*
 * Hosts the things (device) list screen in one of two Compose layouts, chosen by
 * isRedesignEnabled: DevicePage with an add-things bottom sheet, or the classic ThingsPage.
 * onCreate builds the UI, then starts coroutines that feed two view models' flows into collector
 * objects given this activity. Those collectors reach the private dialog, loading, page and
 * details states through the companion accessors. onStart reloads the cached dashboard, refreshes
 * the list and runs a heartbeat check. Dialog buttons run primaryAction or secondaryAction once
 * and then clear both.
 */
package com.bradavo.thingsui.activities

import android.content.Intent
import android.os.Build
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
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
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import baseres.R as BaseR
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.CacheStore
import com.bradavo.home.model.DashboardResponseModel
import model.DashboardListModel
import model.HearBeatResponse
import model.DashboardRouterMapModel
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import app.things.ui.ThingsUi as ThingsScreen
import datetime.DateAndTimeFormat as ContentLoader
import app.network.error.Result
import kotlinx.coroutines.flow.StateFlow
import app.things.AddThingsUiModel
import app.things.ThingsUiModel
import ui.basic.BottomMenuItem
import devicedetails.AddThingsBottomSheetUi
import devicedetails.DevicesUI
import tabbar.TabModel as RouteItem
import app.theme.HomeScreen as BrandTheme
import thingsres.R
import app.device.WpsViewModel as DeviceViewModel
import app.device.DeviceViewModel2
import java.util.concurrent.TimeUnit

/**
 * Activity that lists the user's things and opens their details, the add-things flow
 * and the other sections of the app.
 *
 * @see [BaseActivity]
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
class ThingsActivity : BaseActivity() {
    /**
     * Supplies the device lists, client list, device types and heartbeat calls; refreshThingsList
     * chooses which fetches run.
     */
    private val thingsViewModel: DeviceViewModel2 by viewModels()
    /**
     * Replaced in onCreate by a model that also carries a date-and-time formatter, so composables
     * read the onCreate version.
     */
    private var pageState: MutableState<ThingsUiModel> =
        mutableStateOf(ThingsUiModel(isBradavoDevice = ssoState.value, dateAndTimeFormat = null))
    /**
     * The composables reassign this field to their remembered state, so the collectors and the
     * dialog buttons write the same object the composition observes.
     */
    private var showDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showLoading: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Used as the dialog title; DevicePage compares it with the toast_message string to show a
     * toast instead of a dialog.
     */
    private var dialogMessage: MutableState<String> = mutableStateOf("")
    //Dialog action callbacks
    private var primaryAction: () -> Unit = {}
    /**
     * Run by the negative button; like primaryAction it is reset to a no-op after each press.
     */
    private var secondaryAction: () -> Unit = {}
    /**
     * Drives the add-things sheet: primary SSID data, starting WPS and reading its result.
     */
    private val detailsViewModel: DeviceViewModel by viewModels()
    /**
     * Holds the router id and SSID data for the sheet; routerId is set in onCreate from the cached
     * router map.
     */
    private var detailsState: MutableState<AddThingsUiModel> =
        mutableStateOf(AddThingsUiModel(ssoState.value))
    /**
     * Flipped by the sheet's expand callback on each press and passed back to the sheet as its
     * expanded flag.
     */
    private val detailsExpanded: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Set to true on every onStart and to false once the update toast shows, so that toast appears
     * at most once per start.
     */
    private var shouldShowToast: Boolean = true
    private var osVersion: MutableState<String> = mutableStateOf("")
    private var appVersion: MutableState<String> = mutableStateOf("")
    private var notificationEnabled: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Set to the current time on each heartbeat check and compared with the stored TIME_STAMP.
     */
    private var lastHeartbeat: MutableState<Long> = mutableStateOf(0L)
    /**
     * Only set inside DevicePage, so getSheetStateOf throws UninitializedPropertyAccessException
     * if called before that composable has run, for example on the classic layout.
     */
    private lateinit var sheetState: SheetState
    private lateinit var runtimeState: CacheStore
    /**
     * Recomputed on every DevicePage composition and passed to the sheet.
     */
    private var isBusy: Boolean = false

    /**
     * Sets up the window and the Compose content, reads the router map from the runtime
     * state and starts collecting the view models' flows.
     *
     * @param savedInstanceState saved state, if any.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt here rather than kept from the field initializer so the model carries a
        // formatter built with this activity as its Context.
        pageState = mutableStateOf(
            ThingsUiModel(
                isBradavoDevice = getSsoState().value,
                dateAndTimeFormat = ContentLoader.Builder(this).build()
            )
        )
        if (isRedesignEnabled()) {
            enableEdgeToEdge()
            // themeMode 1 gives light status bars (dark icons) and 2 gives dark ones; any other
            // value keeps the edge-to-edge default.
            if (getThemeState().themeMode == 1) {
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
            } else if (getThemeState().themeMode == 2) {
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
            }
            setContent {
                BrandTheme(getAppName(), getThemeState().themeMode) {
                    DevicePage()
                }
            }
        } else {
            // auto with the same colour for light and dark means the navigation bar uses
            // navigation_bar whatever the system theme.
            val navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.navigation_bar),
                resources.getColor(R.color.navigation_bar)
            )
            enableEdgeToEdge(
                SystemBarStyle.auto(resources.getColor(R.color.status_bar), resources.getColor(R.color.status_bar)),
                navigationBarStyle
            )
            // The classic layout always uses light status bars, whatever the theme mode.
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
            setContent {
                Surface(
                    modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                    color = MaterialTheme.colorScheme.background
                ) {
                    ThingsPage()
                }
            }
        }
        // Must run before onStart, which reads DASHBOARD from this store.
        runtimeState = (application as IBradavoApplication).getRuntimeState()
        thingsViewModel.setEnabled(getSsoState().value)
        // Anything other than a DashboardRouterMapModel under ROUTER_MAP, including no entry,
        // falls back to an empty model.
        val router = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
            runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
        } else {
            DashboardRouterMapModel()
        }
        detailsViewModel.setRefreshEnabled(getSsoState().value)
        // Uses only the first router; with no routers the id becomes an empty string.
        detailsState.value.routerId = router.routers.firstOrNull()?.routerId ?: ""
        // Collection stops when the activity drops below STARTED and restarts on the next start,
        // so client results are only handled while visible.
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                @Suppress("UNCHECKED_CAST")
                (thingsViewModel.getClients() as StateFlow<Result<*>>).collect(DetailStateCollector(this@ThingsActivity))
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                // Also bound to STARTED, so SSID updates received while stopped are not collected
                // until the activity restarts.
                detailsViewModel.primarySsid.collect(DeviceStateCollector(this@ThingsActivity))
            }
        }
        // Unlike the two launches above, this one and the following ones collect for the whole
        // lifecycleScope, until the activity is destroyed.
        lifecycleScope.launch {
            thingsViewModel.getDevicesList().collect(ThingsStateCollector(this@ThingsActivity))
        }
        lifecycleScope.launch {
            thingsViewModel.getApigeeDeviceList().collect(ListStateCollector(this@ThingsActivity))
        }
        lifecycleScope.launch {
            detailsViewModel.wpsStartResult.collect(ThingsActivityStateCollector(this@ThingsActivity))
        }
        lifecycleScope.launch {
            detailsViewModel.wpsGetResult.collect(ResendStateCollector(this@ThingsActivity))
        }
        lifecycleScope.launch {
            // Runs in its own coroutine so any suspension inside it does not delay the other
            // collectors.
            loadingStateCoroutine(this@ThingsActivity)
        }
        lifecycleScope.launch {
            // The cast assumes getDeviceListShort emits heartbeat results; a value of another type
            // would fail in the collector, not here.
            @Suppress("UNCHECKED_CAST")
            (thingsViewModel.getDeviceListShort() as StateFlow<Result<HearBeatResponse>>)
                .collect(ThingsActivityHeartBeatCollector(this@ThingsActivity))
        }
    }

    /**
     * Lifecycle callback invoked on start of the activity.
     * Refreshes the device list and checks whether a heartbeat has to be sent.
     */
    override fun onStart() {
        // Re-arms the one-time update toast for this start.
        shouldShowToast = true
        // Picks up the latest cached dashboard each time the screen becomes visible; a missing or
        // wrongly typed DASHBOARD entry yields an empty model.
        pageState.value = pageState.value.copy(
            dashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            }
        )
        // Runs after the dashboard is copied in, so results arriving later combine with the fresh
        // dashboard.
        refreshThingsList()
        startHeartbeatCheck()
        super.onStart()
    }

    /**
     * Compares the current OS version, app version and notification setting with the stored values
     * and asks the view model for a heartbeat if any differ or the interval has passed. It does
     * not write the stored values itself.
     */
    private fun startHeartbeatCheck(){
        lifecycleScope.launch {
            val prefs = (application as IBradavoApplication).getPreferenceStore()
            val storedOsVersion = prefs.getString("OS_VERSION")
            val storedNotificationStatus = prefs.getBoolean("NOTIFICATION_STATUS")
            val storedTimeStamp = prefs.getLong("TIME_STAMP")
            val storedAppVersion = prefs.getString("APP_VERSION")
            // With HEART_BEAT_HOURS of 24 the interval is 86,400,000 ms. With 0 the interval is 0,
            // so any stored time at or before now triggers a send.
            val heartbeatInterval: Long = TimeUnit.HOURS.toMillis(prefs.getLong("HEART_BEAT_HOURS"))
            // Prepare the device/system status payload.
            osVersion.value = Build.VERSION.RELEASE
            // take(6) keeps at most six characters, so "1.2.3-beta" is compared and sent as
            // "1.2.3-".
            appVersion.value = (application as IBradavoApplication).getConfig()
                .getStringConfig("key.app.version.name").take(6)
            notificationEnabled.value = NotificationManagerCompat.from(this@ThingsActivity).areNotificationsEnabled()
            // Example: stored 1,000 and now 86,401,000 give a gap of 86,400,000, equal to a
            // 24-hour interval, so a heartbeat is sent even if nothing else changed.
            lastHeartbeat.value = System.currentTimeMillis()
            // Send when the reported status changed or the heartbeat interval has passed.
            if (storedOsVersion != osVersion.value ||
                storedNotificationStatus != notificationEnabled.value ||
                storedAppVersion != appVersion.value ||
                heartbeatInterval <= lastHeartbeat.value - storedTimeStamp) {
                thingsViewModel.sendHeartbeat(
                    appVersion.value,
                    osVersion.value,
                    notificationEnabled.value.toString()
                )
            }
        }
    }

    // The states under the names the collectors beside this class use.
    val osVersionState: MutableState<String> get() = osVersion
    val appVersionState: MutableState<String> get() = appVersion
    val notificationState: MutableState<Boolean> get() = notificationEnabled
    val lastHeartbeatState: MutableState<Long> get() = lastHeartbeat

    /**
     * Public wrapper so code outside the class can reach showToast.
     */
    fun showMessage(message: String) = showToast(message)

    /**
     * Accessors that let collectors outside the class read and write this activity's private
     * state.
     */
    companion object {
        fun getShowLoadingState(activity: ThingsActivity): MutableState<Boolean> = activity.showLoading
        fun getShowDialogState(activity: ThingsActivity): MutableState<Boolean> = activity.showDialog
        fun getDialogMessageState(activity: ThingsActivity): MutableState<String> = activity.dialogMessage
        fun getDetailsState(activity: ThingsActivity): MutableState<AddThingsUiModel> = activity.detailsState
        fun getPageStateOf(activity: ThingsActivity): MutableState<ThingsUiModel> = activity.pageState
        fun getDetailsViewModelOf(activity: ThingsActivity): DeviceViewModel = activity.detailsViewModel
        fun getSheetStateOf(activity: ThingsActivity): SheetState = activity.sheetState
        fun getRuntimeStateOf(activity: ThingsActivity): CacheStore = activity.runtimeState
        fun isShouldShowToastOf(activity: ThingsActivity): Boolean = activity.shouldShowToast
        // The arguments are passed to showToastIfRequired in swapped order, matching its parameter
        // order.
        fun forwardToast(activity: ThingsActivity, updated: Boolean, shouldShow: Boolean) =
            activity.showToastIfRequired(shouldShow, updated)
        fun setBooleanState(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }
    }

    /**
     * fetchDeviceTypes always runs; the rest depends on the SSO state read at call time. It is
     * called from onStart, so each return to the screen refetches.
     */
    fun refreshThingsList() {
        thingsViewModel.fetchDeviceTypes()
        // This branch fetches the short device list and resets the view model's network state.
        // The other branch fetches the Apigee client list with the token, client id and serial.
        if(getSsoState().value){
            thingsViewModel.fetchDeviceListShort()
            thingsViewModel.resetNetworkState()
        }else{
            thingsViewModel.fetchClient(accessToken2, apigeeClientId, serialNumber2)
        }
    }


    /**
     * Page UI composable for the redesigned devices screen, with the bottom sheet for
     * adding things and the error dialog.
     */
    @Composable
    fun DevicePage() {
        // remember keeps the same object across recompositions, so the field stays stable while
        // this composable is in the composition.
        showDialog = remember { mutableStateOf(false) }
        showLoading = remember { mutableStateOf(false) }
        // skipPartiallyExpanded makes the sheet open straight to its full height.
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // rememberSaveable keeps the sheet open across configuration changes such as rotation.
        val sheetVisible = rememberSaveable { mutableStateOf(false) }
        val scope = rememberCoroutineScope()
        // Busy while loading or while either view model still has a pending request
        isBusy = showLoading.value ||
            thingsViewModel.featureFlags.filter { it.value }.isNotEmpty() ||
            detailsViewModel.featureFlags.filter { it.value }.isNotEmpty()
        val context = LocalContext.current
        // Without a Bradavo router only the first category is shown, under a single group with an empty
        // key, in every grouping.
        val singleGroup = mapOf(
            "" to (pageState.value.buildSingleSection(context).values.firstOrNull() ?: emptyList())
        )
        val bradavoDevice = getSsoState().value
        // With SSO false every grouping tab gets the same single-group map and device icons are
        // hidden.
        DevicesUI(
            showIcons = bradavoDevice,
            nameDevicesList = if (bradavoDevice) pageState.value.groupByDefaultGroup(context) else singleGroup,
            statusDevicesList = if (bradavoDevice) pageState.value.groupByStatusText(context) else singleGroup,
            peopleDevicesList = if (bradavoDevice) pageState.value.groupByLabelName(context) else singleGroup,
            typeDevicesList = if (bradavoDevice) {
                pageState.value.groupByDashboard(pageState.value.dashboardList ?: DashboardListModel(), context)
            } else singleGroup,
            onAddClick = ThingsActivityRefreshStateAction(scope, this, sheetVisible),
            onThingClick = { data ->
                if (getSsoState().value) {
                    val intent = Intent("com.bradavo.thingsui.THINGS_DETAILS_PAGE")
                    intent.setPackage(packageName)
                    intent.putExtra("DEVICE_ID", data.deviceId)
                    startActivity(intent)
                }
            },
            onTileClick = { item -> launchRoute(item) }
        )
        // The sheet is composed only while sheetVisible is true; closing it clears that flag.
        if (sheetVisible.value) {
            val brandColor = Color(android.graphics.Color.parseColor(getAppName()))
            val isTabletLayout = isTablet()
            // themeMode 2 is dark and 1 is light; any other value follows the system setting.
            val isDark = getThemeState().themeMode == 2 || (getThemeState().themeMode != 1 && isSystemInDarkTheme())
            // The sheet shows an empty SSID or password while the primary network or either value
            // is missing.
            val networkName = detailsState.value.routerSsidPrimaryResponseModel?.primary?.ssid ?: ""
            val networkDetails = detailsState.value.routerSsidPrimaryResponseModel?.primary?.password ?: ""
            AddThingsBottomSheetUi(
                brandColor.value.toLong(),
                isTabletLayout,
                isDark,
                networkName,
                networkDetails,
                { detailsViewModel.startWps(detailsState.value.routerId) },
                detailsState.value.isShowPassword,
                detailsState.value.isShowWPS,
                detailsExpanded.value,
                detailsState.value.isEnabledButton,
                { detailsExpanded.value = !detailsExpanded.value },
                {
                    // sheetVisible is cleared only after the hide animation ends or is cancelled,
                    // so the sheet leaves the composition after it has slid away.
                    scope.launch { sheetState.hide() }.invokeOnCompletion { sheetVisible.value = false }
                },
                sheetState,
                isBusy
            )
        }
        if (showDialog.value) {
            // This one message shows as a toast and clears the dialog flag at once, so no dialog
            // is drawn for it.
            if (dialogMessage.value == getString(BaseR.string.toast_message)) {
                showToast(getString(BaseR.string.toast_message))
                showDialog.value = false
            } else {
                // getBrandName is used as the dialog body, with brand_fallback_name when it is
                // empty.
                val brand = if (getBrandName().isEmpty()) stringResource(R.string.brand_fallback_name) else getBrandName()
                // Both callbacks are reset after either button is pressed, so a later dialog never
                // re-runs a stale action. Only the OK path here also resets both view models'
                // network state.
                GenericDialog(
                    message = brand,
                    title = dialogMessage.value,
                    positiveButtonText = stringResource(R.string.dialog_ok),
                    onPositiveClick = {
                        primaryAction()
                        primaryAction = {}
                        secondaryAction = {}
                        thingsViewModel.resetNetworkState()
                        detailsViewModel.markNetworkAvailable()
                        showDialog.value = false
                    },
                    onNegativeClick = {
                        secondaryAction()
                        primaryAction = {}
                        secondaryAction = {}
                        showDialog.value = false
                    }
                )
            }
        }
    }

    /**
     * Shows the update toast only when both flags are true, then clears shouldShowToast so later
     * updates in the same start stay silent.
     */
    private fun showToastIfRequired(shouldShow: Boolean, updated: Boolean) {
        if (shouldShow && updated) {
            showToast(getString(BaseR.string.update_message))
            shouldShowToast = false
        }
    }

    /**
     * Opens the route of the given item within this app.
     *
     * @param item item holding the route (a package-local intent action).
     */
    private fun launchRoute(item: RouteItem) {
        // Items with an empty activityName are ignored.
        if (item.activityName.isNotEmpty()) {
                val intent = Intent(item.activityName).setPackage(packageName)
                // The home route also clears the activities above an existing home instance; other
                // routes only avoid a duplicate when the target is already on top.
                if (item.activityName == "com.bradavo.home.HOME_PAGE") intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                else intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
                this.startActivity(intent)
        }
    }

    private fun navigateTo(item: BottomMenuItem) {
        // Menu items without a branch start nothing.
        when (item) {
            BottomMenuItem.HOME -> startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
            BottomMenuItem.PEOPLE -> startActivity(Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY").setPackage(packageName))
            BottomMenuItem.PLACES -> startActivity(Intent("com.bradavo.placesui.PLACE_LIST_ACTIVITY").setPackage(packageName))
            BottomMenuItem.SETTINGS -> startActivity(Intent("com.bradavo.settingsui.SETTING_PAGE").setPackage(packageName))
            else -> {}
        }
    }

    /**
     * Main UI composable of the classic things screen, with its error dialog and
     * progress indicator.
     */
    @Composable
    fun ThingsPage() {
        showDialog = remember { mutableStateOf(false) }
        // Starts true, so the progress dialog shows on first composition until some code sets
        // showLoading to false.
        showLoading = remember { mutableStateOf(true) }
        val appBarColor = Color(android.graphics.Color.parseColor(getAppName()))
        val loggedOut = getSsoState().value
        val deviceCount = pageState.value.deviceCount()
        val devices = pageState.value.buildSingleSection(LocalContext.current)
        // Unlike DevicePage, this passes the activity itself as the Context for grouping.
        val deviceStatuses = pageState.value.groupByDashboard(pageState.value.dashboardList ?: DashboardListModel(), this)
        val deviceTypes = pageState.value.groupByGroupName()
        // Adding things is offered only when the model reports support and the SSO state is true.
        val canAddThings = pageState.value.isSupported() && getSsoState().value
        val deviceImages = pageState.value.groupByFieldName()
        ThingsScreen(
            appBarColor,
            loggedOut,
            canAddThings,
            deviceCount,
            {
                // Opens the separate add-things page instead of the bottom sheet used by
                // DevicePage.
                startActivity(Intent("com.bradavo.thingsui.ADD_THINGS_PAGE").setPackage(packageName))
            },
            devices,
            deviceStatuses,
            deviceTypes,
            deviceImages,
            { deviceId: String ->
                (application as IBradavoApplication).getLogger().debug("things", "Device Id : $deviceId")
                // As in DevicePage, details open only while the SSO state is true; the device id
                // is logged either way.
                if (getSsoState().value) {
                    val intent = Intent("com.bradavo.thingsui.THINGS_DETAILS_PAGE")
                    intent.setPackage(packageName)
                    intent.putExtra("DEVICE_ID", deviceId)
                    startActivity(intent)
                }
            },
            { item -> navigateTo(item) }
        )
        if (showDialog.value) {
            val brand = if (getBrandName().isEmpty()) stringResource(R.string.brand_fallback_name) else getBrandName()
            val buttonColor = Color(android.graphics.Color.parseColor(getAppName()))
            // Unlike DevicePage, this dialog passes a button colour and does not reset either view
            // model's network state on OK.
            GenericDialog(
                message = brand,
                title = dialogMessage.value,
                positiveButtonText = stringResource(R.string.dialog_ok),
                color = buttonColor,
                onPositiveClick = {
                    primaryAction()
                    primaryAction = {}
                    secondaryAction = {}
                    showDialog.value = false
                },
                onNegativeClick = {
                    secondaryAction()
                    primaryAction = {}
                    secondaryAction = {}
                    showDialog.value = false
                }
            )
        }
        // Drawn after the dialog, so both can be shown at once.
        if (showLoading.value) {
            ProgressDialog(Color(android.graphics.Color.parseColor(getAppName())))
        }
    }
}

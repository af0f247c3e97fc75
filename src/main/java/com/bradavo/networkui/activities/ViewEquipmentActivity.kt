/*
 * Shows one piece of network equipment as a Compose screen where the user can rename, reboot,
 * remove or check it, or open its detail, bandwidth-test, LED on/off and LED brightness pages.
 * onCreate copies the router id and MAC from the intent into RouterViewModel and uiState. It then
 * starts one collector per view-model flow and hands each collector this activity. onStart reads
 * the cached features and router map from CacheStore and asks the view model for fresh data.
 * ViewEquipmentPage reads uiState, features, routerMap and the mutableStateOf flags, so writing
 * any of them redraws the page, and each popup hides itself by clearing its own flag.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.SystemBarStyle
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
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import appresources.R
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardAvailabilityModel
import model.DashboardRouterMapModel
import commonresources.R as CommonR
import dialog.GenericDialog
import dialog.ProgressDialog
import networkui.compose.EquipmentEditPopupUi
import networkui.compose.EquipmentScreen
import mynetwork.equipment.HavingIssuePopupUi
import util.SpeedFormatter
import kotlinx.coroutines.launch
import app.ui.reboot.RebootDialog
import networkui.compose.EquipmentRemovePopupUi
import app.network.ui.ViewEquipmentUiModel
import app.qos2.RouterViewModel
import app.network.error.Result
import app.places.model.PlacesListResponseModel
import kotlinx.coroutines.flow.StateFlow

/**
 * ssoState, getSsoState, appName, accessToken2, apigeeClientId, orgId2, isNetworkAvailable and
 * mapGenericError are not declared in this class. ssoState.value chooses which requests
 * loadEquipmentData sends and which reboot call the reboot dialog makes.
 */
class ViewEquipmentActivity : BaseActivity() {
    /**
     * Assigned in onCreate and first read in loadEquipmentData from onStart, which the lifecycle
     * runs after onCreate, so it is set before it is used.
     */
    lateinit var runtimeState: CacheStore
    val viewModel: RouterViewModel by viewModels()
    /**
     * The initializer reads ssoState when the object is built, and onCreate replaces this value
     * after super.onCreate.
     */
    var uiState by mutableStateOf(ViewEquipmentUiModel(isManagedDevice = ssoState.value))
    private var showResetDialog = mutableStateOf(false)
    var showErrorDialog = mutableStateOf(false)
    var showBandwidthDialog = mutableStateOf(false)
    var errorMessage = mutableStateOf("")
    private var showLedDialog = mutableStateOf(false)
    private var isLoading = mutableStateOf(true)
    private var showHomeDialog = mutableStateOf(false)
    private var showRebootDialog = mutableStateOf(false)
    private var showLedPanel = mutableStateOf(false)
    /**
     * These getters return whatever state object the field holds when they are read.
     * ViewEquipmentPage swaps in new objects for showBandwidthDialog and showLedDialog on its
     * first composition, so a reference taken before then no longer drives the screen.
     */
    val showBandwidthDialogState get() = showBandwidthDialog
    val showErrorDialogState get() = showErrorDialog
    val errorMessageState get() = errorMessage
    val showLedDialogState get() = showLedDialog
    /**
     * These are the error dialog's two button callbacks. Pressing either button runs its own
     * action and then resets both to no-ops, so an action fires at most once and never carries
     * over to a later dialog.
     */
    private var resetAction: () -> Unit = {}
    private var rebootAction: () -> Unit = {}
    /** Keeps the action the OK button of the next error dialog runs. */
    fun handleState(action: () -> Unit) { resetAction = action }
    /**
     * Cached feature switches. They gate the reset, LED on/off and LED dimming controls and fall
     * back to a default model when the cache lacks them.
     */
    private var features = DashboardAvailabilityModel()
    /**
     * Only this class can write it. Its first router supplies the id used for update and delete,
     * and the name in the popup title.
     */
    var routerMap = DashboardRouterMapModel()
        private set

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt from getSsoState() after super.onCreate, which drops the uiState made by the
        // field initializer.
        uiState = ViewEquipmentUiModel(isManagedDevice = getSsoState().value)
        // Uses light bar styles with the app's own bar colors for both the status and navigation
        // bars.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                resources.getColor(R.color.status_bar_color),
                resources.getColor(R.color.status_bar_color),
            ),
            navigationBarStyle = SystemBarStyle.light(
                resources.getColor(R.color.navigation_bar_color),
                resources.getColor(R.color.navigation_bar_color),
            ),
        )
        // Light status-bar appearance draws the status-bar icons dark.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        setContent {
            Surface(
                modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background,
            ) {
                ViewEquipmentPage()
            }
        }
        // Assigned after setContent. The first composition runs later, and loadEquipmentData,
        // which needs this cache, only runs from onStart.
        runtimeState = (application as IBradavoApplication).cacheStore
        viewModel.updating = ssoState.value
        // A missing extra leaves the device id empty. On the ssoState path, an empty id makes
        // loadEquipmentData request places instead of router details.
        viewModel.deviceId = intent.getStringExtra("ROUTER_ID") ?: ""
        uiState = uiState.copy(routerId = intent.getStringExtra("ROUTER_ID") ?: "")
        viewModel.ownerId = intent.getStringExtra("ROUTER_MAC").toString()
        uiState = uiState.copy(routerMac = intent.getStringExtra("ROUTER_MAC") ?: "")

        // Each view-model flow is collected for the lifetime of the activity.
        lifecycleScope.launch {
            // Each collector receives this activity. Collectors are reused for flows with matching
            // handling: ErrorStateCollector for the delete and rename results, and
            // HomeRedirectCollector for both reboot flows.
            viewModel.satelliteRouterStateFlow.collect(DeviceResultCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.deleteSatelliteStateFlow.collect(ErrorStateCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.deviceInfoStateFlow.collect(DeviceConfigStateCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.deviceStatusStateFlow.collect(DetailStateCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.rebootRouterStateFlow.collect(HomeRedirectCollector(this@ViewEquipmentActivity))
        }

        // The places flow is cast to a StateFlow of Result<PlacesListResponseModel> so it fits
        // StateUpdateCollector.
        lifecycleScope.launch {
            (viewModel.placesStateFlow as StateFlow<Result<PlacesListResponseModel>>).collect(StateUpdateCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.satelliteUpdateStateFlow.collect(RetryStateCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.routerMapStateFlow.collect(RouterMapStateCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.routerNameStateFlow.collect(ErrorStateCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.routerMapDetailStateFlow.collect(EquipmentResultCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.rebootStateFlow.collect(HomeRedirectCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.errorStateFlow.collect(LoadingStateCollector(this@ViewEquipmentActivity))
        }
    }

    /**
     * Runs each time the activity becomes visible, so the data reloads after the user returns from
     * any page started here. The load is requested before super.onStart.
     */
    override fun onStart() {
        loadEquipmentData()
        super.onStart()
    }

    /** Reads the cached features and router map, then requests the equipment data. */
    private fun loadEquipmentData() {
        // Shows the loading state until EquipmentScreen's loaded callback sets it back to false.
        isLoading.value = true
        // The type check handles a missing or differently typed cache entry by falling back to an
        // empty default model.
        features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel)
            runtimeState.get("FEATURES") as DashboardAvailabilityModel
        else DashboardAvailabilityModel()
        routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel)
            runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
        else DashboardRouterMapModel()
        // The cached map is shown at once, before any network result arrives.
        uiState = uiState.copy(routerMapResponse = routerMap)
        viewModel.updating = ssoState.value
        // Example: with the network up, ssoState true and deviceId "", this sends loadPlace then
        // loadRouterMap. With deviceId set, it sends detail, satellite, then map. With ssoState
        // false, it sends device info and status using the token values, then map and detail.
        if (isNetworkAvailable()) {
            if (ssoState.value) {
                if (viewModel.deviceId.isEmpty()) viewModel.loadPlace()
                else {
                    viewModel.loadRouterMapDetail()
                    viewModel.loadSatelliteRouter()
                }
                viewModel.loadRouterMap()
            } else {
                viewModel.loadDeviceInfo(accessToken2, apigeeClientId, orgId2)
                viewModel.loadDeviceStatus(accessToken2, apigeeClientId)
                // The router map holds the names the routers were given.
                viewModel.loadRouterMap()
                // The router's details hold its LED state and brightness.
                viewModel.loadRouterMapDetail()
            }
        } else {
            // With no connection, nothing is requested and the error dialog shows the no-internet
            // message.
            showErrorDialog.value = true
            errorMessage.value = getString(CommonR.string.no_internet_connection)
        }
    }

    /**
     * Recomposes when uiState, isLoading or any flag it reads changes, and every value below is
     * recomputed on each pass.
     */
    @Composable
    fun ViewEquipmentPage() {
        // On first composition the error field keeps its own state, so a write made before this
        // point is seen; the other two fields are replaced by remembered states that start at false.
        showErrorDialog = remember { showErrorDialog }
        showBandwidthDialog = remember { mutableStateOf(false) }
        showLedDialog = remember { mutableStateOf(false) }
        // appName is parsed as a color string, and Color.parseColor throws
        // IllegalArgumentException if it is not one.
        val backgroundColor = ComposeColor(Color.parseColor(appName))
        val enable = ssoState.value
        // Reset is offered only when uiState reports pending-or-expired and the reboot feature is
        // on.
        val canReset = uiState.isPendingOrExpired() && features.reboot
        val isGoodStatus = uiState.isGoodStatus()
        // Both LED controls need their feature switch on and a non-empty router id.
        val like = features.ledOnOff && uiState.getRouterId().isNotEmpty()
        val ledControlLink = features.ledDimming && uiState.getRouterId().isNotEmpty()
        val isOnline = uiState.buildDeviceDetailUi().macAddr.isNotEmpty()
        // True when isRouterIdMatch finds no match between the view model's device id and the
        // cached routers.
        val linkDeviceToRouter = !uiState.isRouterIdMatch(viewModel.deviceId, routerMap.routers)
        val routerMac = uiState.buildDeviceDetailUi().macAddr
        val routerName = uiState.buildDeviceDetailUi().routerName

        val isEnable = uiState.isEnabled()
        val deviceId = uiState.buildDeviceDetailUi()
        val isActiveDevice = uiState.buildRouterDetailUi()
        val belongsToUi = uiState.loadSpeedResults(LocalContext.current).isShowBand
        // alarmStatus and ledOnOff become the enabled or disabled label depending on whether the
        // download and upload results pass SpeedFormatter.isValid. ledStatus and mySpeed hold
        // those same results formatted. downloadSpeed holds the result text, and uploadSpeed holds
        // when the last test ran.
        val alarmStatus =
            if (SpeedFormatter.isValid(uiState.loadSpeedResults(this).download))
                stringResource(R.string.label_enabled) else stringResource(R.string.label_disabled)
        val ledOnOff =
            if (SpeedFormatter.isValid(uiState.loadSpeedResults(this).upload))
                stringResource(R.string.label_enabled) else stringResource(R.string.label_disabled)
        val ledStatus = SpeedFormatter.format(uiState.loadSpeedResults(this).download)
        val mySpeed = SpeedFormatter.format(uiState.loadSpeedResults(this).upload)
        val downloadSpeed = uiState.getSpeedResultText(LocalContext.current)
        val uploadSpeed = uiState.loadSpeedResults(LocalContext.current).lastTestRanOn
        val downSpeed = stringResource(R.string.speed_test_label)
        val connectedDevice = isLoading.value
        // Fills the format with the first cached router's name, or with "" when the map has no
        // routers.
        val popUpTitle = String.format(getString(R.string.router_name_format), routerMap.routers.getOrNull(0)?.routerName.orEmpty())
        // Arguments are positional. The lambdas run in this order: details, bandwidth test, LED
        // on/off, brightness, back, edit, reboot, remove, having-issue, loaded, update.
        EquipmentScreen(
            backgroundColor,
            enable,
            canReset,
            isEnable,
            isGoodStatus,
            like,
            ledControlLink,
            linkDeviceToRouter,
            isOnline,
            popUpTitle,
            routerMac,
            routerName,
            deviceId,
            isActiveDevice,
            belongsToUi,
            alarmStatus,
            ledOnOff,
            ledStatus,
            mySpeed,
            downloadSpeed,
            uploadSpeed,
            downSpeed, connectedDevice,
            {
                // Passes the device id and the MAC string held by the view model to the details
                // page.
                startActivity(
                    Intent("com.bradavo.networksui.VIEW_EQUIPMENT_ADDITIONAL_DETAILS").setPackage(
                        this@ViewEquipmentActivity.packageName,
                    ).putExtra(
                        "ROUTER_ID",
                        viewModel.deviceId,
                    ).putExtra("ROUTER_MAC", viewModel.ownerId),
                )
            },
            {
                startActivity(
                    Intent("com.bradavo.networksui.BANDWIDTH_TEST_PAGE").setPackage(this@ViewEquipmentActivity.packageName)
                )
            },
            {
                startActivity(
                    Intent("com.bradavo.networksui.LED_ON_OFF").setPackage(this@ViewEquipmentActivity.packageName).putExtra(
                        "ROUTER_ID", viewModel.deviceId
                    ).putExtra("LED_ON_OFF", uiState.buildDeviceDetailUi().ledIsOn),
                )
            },
            {
                startActivity(
                    Intent("com.bradavo.networksui.LED_BRIGHTNESS").setPackage(this@ViewEquipmentActivity.packageName).putExtra(
                        "ROUTER_ID", viewModel.deviceId
                    ).putExtra("BRIGHTNESS", uiState.buildDeviceDetailUi().brightness)
                )
            },
            {
                onBackPressedDispatcher.onBackPressed()
            },
            {
                // This flag opens the edit popup further down.
                showRebootDialog.value = true
            },
            {
                (application as IBradavoApplication).logger
                    .log("equipment", "RebootCLicked " + uiState.isGoodStatus())
                // This flag opens RebootDialog further down.
                showLedDialog.value = true
            },
            {
                showResetDialog.value = true
            },
            {
                showLedPanel.value = true
            },
            {
                isLoading.value = false
            },
            {
                // Uses the first cached router's id, or "" when the map is empty.
                viewModel.updateSatelliteRouter(
                    if (routerMap.routers.isNotEmpty()) routerMap.routers[0].routerId else ""
                )
            },
        )

        // The confirm callback closes the dialog and, when showHomeDialog is true, first opens the
        // home page. The second callback sends the reboot through the path ssoState selects.
        if (showLedDialog.value) {
            RebootDialog(
                Color.parseColor(appName).toLong(),
                {
                    if (showHomeDialog.value) {
                        startActivity(
                            Intent("com.bradavo.home.HOME_PAGE").setPackage(this@ViewEquipmentActivity.packageName),
                        )
                        showLedDialog.value = false
                    } else {
                        showLedDialog.value = false
                    }
                },
                {
                    if (ssoState.value) {
                        viewModel.rebootRouter()
                    } else {
                        viewModel.rebootDevice(
                            accessToken2,
                            apigeeClientId,
                        )
                    }
                },
                {
                    showLedDialog.value = false
                }, showHomeDialog.value, uiState.buildDeviceDetailUi().routerName,
            )
        }

        if (showRebootDialog.value) {
            val toolbarColor = ComposeColor(Color.parseColor(appName))
            // The name field starts from the router name in uiState, or from the view model's
            // state name when that is empty. Edits go through changeName and changePlace, and
            // submitRouterName sends them.
            EquipmentEditPopupUi(
                Color.parseColor(appName).toLong(),
                { showRebootDialog.value = false },
                uiState.getPlaceLabels(LocalContext.current),
                viewModel::changeName,
                viewModel::changePlace,
                uiState.buildDeviceDetailUi().routerName.ifEmpty { viewModel.state.name },
                uiState.buildDeviceDetailUi().macAddr,
                { viewModel.submitRouterName(this@ViewEquipmentActivity) },
            )
        }
        if (showLedPanel.value) {
            HavingIssuePopupUi(
                Color.parseColor(appName).toLong(),
                {
                    showLedPanel.value = false
                },
            )
        }

        // The title is the router id, or a default title when the id is empty.
        if (showErrorDialog.value) {
            val routerId = uiState.getRouterId()
            val title = routerId.ifEmpty { stringResource(R.string.default_dialog_title) }
            val toolbarColor = ComposeColor(Color.parseColor(appName))
            GenericDialog(
                title,
                errorMessage.value,
                stringResource(R.string.dialog_button_ok),
                "",
                toolbarColor,
                {
                    resetAction()
                    resetAction = {}
                    rebootAction = {}
                    showErrorDialog.value = false
                },
                {
                    rebootAction()
                    resetAction = {}
                    rebootAction = {}
                    showErrorDialog.value = false
                })
        }
        // Both branches draw the same spinner. It shows while showBandwidthDialog is true or any
        // featureFlags entry is true.
        if (!showBandwidthDialog.value) {
            if (viewModel.featureFlags.filter { it.value }.isNotEmpty()) {
                ProgressDialog(
                    ComposeColor(Color.parseColor(appName)),
                )
            }
        } else {
            ProgressDialog(
                ComposeColor(Color.parseColor(appName)),
            )
        }

        if (showResetDialog.value) {
            val toolbarColor = ComposeColor(Color.parseColor(appName))
            val routerId = uiState.getRouterId()
            EquipmentRemovePopupUi(
                toolbarColor,
                {
                    showResetDialog.value = false
                },
                routerId.ifEmpty { stringResource(R.string.default_dialog_title) },
                {
                    showResetDialog.value = false
                    // The popup is closed before the delete is sent, and the delete uses the first
                    // cached router's id, or "" when there is none.
                    viewModel.deleteSatelliteRouter(
                        if (routerMap.routers.isNotEmpty()) routerMap.routers[0].routerId else ""
                    )
                },
            )
        }
    }

    fun translateError(code: Int, message: String): String {
        // The match ignores case, so "YOUR TOKEN IS CORRUPTED, USER INFORMATION CAN NOT BE FOUND"
        // also maps to the token message. Any other message goes to mapGenericError together with
        // its code.
        if (message.contains("Your token is corrupted, user information can not be found", ignoreCase = true)) {
            return getString(R.string.token_corrupted_message)
        }
        return mapGenericError(code, message)
    }
}

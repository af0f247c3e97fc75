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
import networkui.compose.EquipmentEditPopup
import equipment.EquipmentScreen
import mynetwork.equipment.HavingIssuePopup
import util.SpeedFormatter
import kotlinx.coroutines.launch
import app.ui.reboot.RebootDialog
import networkui.compose.EquipmentRemovePopupUi
import app.network.ui.ViewEquipmentUiModel
import app.qos2.RouterViewModel

class ViewEquipmentActivity : BaseActivity() {
    private lateinit var runtimeState: CacheStore
    private val viewModel: RouterViewModel by viewModels()
    private var uiState by mutableStateOf(ViewEquipmentUiModel(sso = ssoState.value))
    private var showResetDialog = mutableStateOf(false)
    private var showErrorDialog = mutableStateOf(false)
    private var showBandwidthDialog = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")
    private var showLedDialog = mutableStateOf(false)
    private var isLoading = mutableStateOf(true)
    private var showHomeDialog = mutableStateOf(false)
    private var showRebootDialog = mutableStateOf(false)
    private var showLedPanel = mutableStateOf(false)
    private var resetAction: () -> Unit = {}
    private var rebootAction: () -> Unit = {}
    private var features = DashboardAvailabilityModel()
    /**
     * Readable from outside, but only replaced inside this activity when the cache is read.
     */
    var routerMap = DashboardRouterMapModel()
        private set

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt after super.onCreate so the model starts from the sso value read at that point,
        // replacing the instance built with the field.
        uiState = ViewEquipmentUiModel(sso = ssoState.value)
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
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        setContent {
            Surface(
                modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background,
            ) {
                ViewEquipmentPage()
            }
        }
        // Must be assigned before onStart, because loadEquipmentData reads it there; reading a
        // lateinit property before assignment throws.
        runtimeState = (application as IBradavoApplication).cacheStore
        viewModel.setUpdating(ssoState.value)
        viewModel.setDeviceId(intent.getStringExtra("ROUTER_ID").toString())
        uiState = uiState.copy(routerId = intent.getStringExtra("ROUTER_ID") ?: "")
        viewModel.setOwnerId(intent.getStringExtra("ROUTER_MAC").toString())
        uiState = uiState.copy(routerMac = intent.getStringExtra("ROUTER_MAC") ?: "")

        // Each view-model flow is collected for the lifetime of the activity.
        lifecycleScope.launch {
            viewModel.satelliteRouterStateFlow.collect(LoadingStateCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.networkStateFlow.collect(DeviceResultCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.deviceInfoStateFlow.collect(ConfigStateCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.routerMapStateFlow.collect(DetailStateCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.deviceStatusStateFlow.collect(HomeRedirectCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.errorState.collect(StateUpdateCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.rebootStateFlow.collect(RetryStateCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.routerNameStateFlow.collect(RouterStateCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.placesStateFlow.collect(ErrorStateCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.rebootRouterStateFlow.collect(EquipmentResultCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.routerInfoStateFlow.collect(RouterInfoCollector(this@ViewEquipmentActivity))
        }

        lifecycleScope.launch {
            viewModel.statusUpdateStateFlow.collect(StatusUpdateCollector(this@ViewEquipmentActivity))
        }
    }

    /**
     * Runs before super.onStart and on every start, so returning from any of the screens opened
     * below reloads the cached data and repeats the requests.
     */
    override fun onStart() {
        loadEquipmentData()
        super.onStart()
    }

    /** Reads the cached features and router map, then requests the equipment data. */
    private fun loadEquipmentData() {
        isLoading.value = true
        // A missing cache entry, or one holding another type, falls back to an empty model instead
        // of failing the cast.
        features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel)
            runtimeState.get("FEATURES") as DashboardAvailabilityModel
        else DashboardAvailabilityModel()
        routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel)
            runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
        else DashboardRouterMapModel()
        uiState = uiState.copy(routerMap = routerMap)
        viewModel.setUpdating(ssoState.value)
        if (isNetworkAvailable()) {
            if (ssoState.value) {
                // With sso and no router id yet, the place is loaded instead of the detail; the
                // router map is requested in both cases.
                if (viewModel.getRouterId().isEmpty()) viewModel.loadPlace()
                else {
                    viewModel.loadRouterMapDetail()
                    viewModel.loadEquipmentDetails()
                }
                viewModel.loadRouterMap()
            } else {
                // Without sso, requests go through the token, client id and org id held by the
                // base activity.
                viewModel.loadDeviceInfo(accessToken, apigeeClientId, orgId)
                viewModel.loadDeviceStatus(accessToken, apigeeClientId)
            }
        } else {
            // Offline, no request is made and isLoading stays true from the start of this method;
            // the error dialog carries the message.
            showErrorDialog.value = true
            errorMessage.value = getString(CommonR.string.no_internet_connection)
        }
    }

    @Composable
    fun ViewEquipmentPage() {
        // On first composition these three fields are replaced by remembered states that start at
        // false, so writes made to the earlier instances before this point are not seen by the
        // dialogs below.
        showErrorDialog = remember { mutableStateOf(false) }
        showBandwidthDialog = remember { mutableStateOf(false) }
        showLedDialog = remember { mutableStateOf(false) }
        // appName is parsed as a colour string; Color.parseColor throws IllegalArgumentException
        // for text it cannot parse, and the same parse is repeated for each dialog below.
        val backgroundColor = ComposeColor(Color.parseColor(appName))
        val enable = ssoState.value
        val canReset = uiState.isPendingOrExpired() && features.isResetEnabled()
        val isGoodStatus = uiState.isGoodStatus()
        val like = features.isSpeedTestEnabled() && uiState.routerId.isNotEmpty()
        val ledControlLink = features.isLedControlEnabled() && uiState.routerId.isNotEmpty()
        val isOnline = uiState.equipmentDetail.identity.macAddress.isNotEmpty()
        // True when the current router id does not match any router in the cached map.
        val linkDeviceToRouter = !uiState.isRouterIdMatch(viewModel.getRouterId(), routerMap.routers)
        val routerMac = uiState.equipmentDetail.identity.macAddress
        val routerName = uiState.equipmentDetail.identity.displayName

        val isEnable = uiState.isEnabled()
        val deviceId = uiState.equipmentDetail
        val isActiveDevice = uiState.secondaryEquipmentDetail
        val belongsToUi = uiState.buildDeviceInfo(LocalContext.current).getBelongsToUi()
        // Enabled or disabled according to whether SpeedFormatter accepts the download speed;
        // ledOnOff below does the same with the upload speed.
        val alarmStatus =
            if (SpeedFormatter.isValid(uiState.buildDeviceInfo(this).getDownloadSpeed()))
                stringResource(R.string.label_enabled) else stringResource(R.string.label_disabled)
        val ledOnOff =
            if (SpeedFormatter.isValid(uiState.buildDeviceInfo(this).getUploadSpeed()))
                stringResource(R.string.label_enabled) else stringResource(R.string.label_disabled)
        val ledStatus = SpeedFormatter.format(uiState.buildDeviceInfo(this).getDownloadSpeed())
        val mySpeed = SpeedFormatter.format(uiState.buildDeviceInfo(this).getUploadSpeed())
        val downloadSpeed = uiState.getSpeedResultText(LocalContext.current)
        val uploadSpeed = uiState.buildDeviceInfo(LocalContext.current).getLastTestTime()
        val downSpeed = stringResource(R.string.speed_test_label)
        val connectedDevice = isLoading.value
        val popUpTitle = String.format(getString(R.string.router_name_format), routerMap.routers[0].getRouterName())
        // Every argument is positional, so the order must match EquipmentScreen's parameter list;
        // swapping two Booleans, Strings or callbacks still compiles and silently changes
        // behaviour.
        EquipmentScreen(
            backgroundColor,
            enable,
            isEnable,
            canReset,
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
                // setPackage limits each implicit intent to components of this app, so no other
                // app can resolve it.
                startActivity(
                    Intent("com.bradavo.networksui.VIEW_EQUIPMENT_ADDITIONAL_DETAILS").setPackage(
                        this@ViewEquipmentActivity.packageName,
                    ).putExtra(
                        "ROUTER_ID",
                        viewModel.getRouterId(),
                    ).putExtra("ROUTER_MAC", viewModel.getRouterMac()),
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
                        "ROUTER_ID", viewModel.getRouterId()
                    ).putExtra("LED_ON_OFF", uiState.equipmentDetail.ledOnOff),
                )
            },
            {
                startActivity(
                    Intent("com.bradavo.networksui.LED_BRIGHTNESS").setPackage(this@ViewEquipmentActivity.packageName).putExtra(
                        "ROUTER_ID", viewModel.getRouterId()
                    ).putExtra("BRIGHTNESS", uiState.equipmentDetail.brightness)
                )
            },
            {
                onBackPressedDispatcher.onBackPressed()
            },
            {
                showRebootDialog.value = true
            },
            {
                (application as IBradavoApplication).logger
                    .log("equipment", "RebootCLicked " + uiState.isGoodStatus())
                showLedDialog.value = true
            },
            {
                showResetDialog.value = true
            },
            {
                showLedPanel.value = true
            },
            {
                // The only place here that clears isLoading, once EquipmentScreen reports it is
                // done.
                isLoading.value = false
            },
            {
                // An empty id is sent when the cached map has no routers, so the call never
                // indexes an empty list.
                viewModel.deleteSatelliteRouter(
                    if (routerMap.routers.isNotEmpty()) routerMap.routers[0].getRouterId() else ""
                )
            },
        )

        if (showLedDialog.value) {
            RebootDialog(
                ComposeColor(Color.parseColor(appName)),
                {
                    // When showHomeDialog is set, confirming first opens the home page; the dialog
                    // closes either way.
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
                    // With sso the router reboot needs no credentials; otherwise the token and
                    // client id are passed.
                    if (ssoState.value) {
                        viewModel.rebootRouter()
                    } else {
                        viewModel.rebootDevice(
                            accessToken,
                            apigeeClientId,
                        )
                    }
                },
                {
                    showLedDialog.value = false
                }, showHomeDialog.value, uiState.equipmentDetail.equipmentName,
            )
        }

        if (showRebootDialog.value) {
            val toolbarColor = ComposeColor(Color.parseColor(appName))
            EquipmentEditPopup(
                toolbarColor,
                { showRebootDialog.value = false },
                uiState.buildDeviceDetailUi(LocalContext.current),
                viewModel::onRouterNameChanged,
                viewModel::onPlaceSelected,
                uiState.equipmentDetail.equipmentName.ifEmpty { viewModel.getState().name },
                uiState.equipmentDetail.identity.macAddress,
                { viewModel.submitRouterName(this@ViewEquipmentActivity) },
            )
        }
        if (showLedPanel.value) {
            EquipmentRemovePopupUi(
                ComposeColor(Color.parseColor(appName)),
                {
                    showLedPanel.value = false
                },
            )
        }

        if (showErrorDialog.value) {
            val routerId = getRouterId()
            // The router id doubles as the dialog title, with the default title when it is empty.
            val title = routerId.ifEmpty { stringResource(R.string.default_dialog_title) }
            val toolbarColor = ComposeColor(Color.parseColor(appName))
            GenericDialog(
                title,
                errorMessage.value,
                stringResource(R.string.dialog_button_ok),
                null,
                toolbarColor,
                {
                    // Both actions are cleared after either button runs one, so a later error
                    // dialog cannot replay an action left over from an earlier one.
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
        // The progress dialog shows while showBandwidthDialog is set, or otherwise while any entry
        // of the device info state map is true.
        if (!showBandwidthDialog.value) {
            if (viewModel.getDeviceInfoState().filter { it.value }.isNotEmpty()) {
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
            val routerId = getRouterId()
            HavingIssuePopup(
                toolbarColor,
                {
                    showResetDialog.value = false
                },
                routerId.ifEmpty { stringResource(R.string.default_dialog_title) },
                {
                    showResetDialog.value = false
                    // The popup is closed before the report is sent; an empty id is used when the
                    // map has no routers.
                    viewModel.reportIssue(
                        if (routerMap.routers.isNotEmpty()) routerMap.routers[0].getRouterId() else ""
                    )
                },
            )
        }
    }

    private fun translateError(code: Int, message: String): String {
        // Matched on the server's message text, ignoring case; any change to that text sends the
        // error to the generic mapping instead.
        if (message.contains("Your token is corrupted, user information can not be found", ignoreCase = true)) {
            return getString(R.string.token_corrupted_message)
        }
        return mapGenericError(code, message)
    }
}

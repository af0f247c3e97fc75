package com.bradavo.networkui.activities

import android.content.Intent
import android.os.Build
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.RuntimeState
import model.DashboardAvailabilityModel
import datetime.DateAndTimeFormat
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import networkui.compose.EquipmentRemovePopupUi
import networkcompose.renderNetworkUi
import resources.R
import app.network.ui.NetworkUiModel
import java.util.concurrent.TimeUnit

class MyNetworkActivity : BaseActivity() {

    private lateinit var runtimeState: RuntimeState
    private var dateAndTimeFormat: DateAndTimeFormat? = null
    private var features: DashboardAvailabilityModel? = null

    private var ModuleBase: MutableState<NetworkUiModel> = mutableStateOf(NetworkUiModel())
    private var isEditNetworkPopUpOpen: MutableState<Boolean> = mutableStateOf(false)
    private var isPopupOpen: MutableState<Boolean> = mutableStateOf(false)
    private var isLoading: MutableState<Boolean> = mutableStateOf(true)
    private var popupMessage: MutableState<String> = mutableStateOf("")
    private var regState: MutableIntState = mutableIntStateOf(0)

    private var appVersion: MutableState<String> = mutableStateOf("")
    private var notificationStatus: MutableState<Boolean> = mutableStateOf(false)
    private var heartBeatTimeStamp: MutableState<Long> = mutableStateOf(0L)
    private var osVersion: MutableState<String> = mutableStateOf("")

    @Composable
    fun MyNetworksPage() {
        // remember replaces the field-initialised states with composition-scoped ones. Each new
        // composition therefore starts with the popup closed and loading true.
        isEditNetworkPopUpOpen = remember { mutableStateOf(false) }
        isLoading = remember { mutableStateOf(true) }
        val gradient = Color(android.graphics.Color.parseColor(orgColor))
        renderNetworkUi(
            gradient,
            regState.intValue,
            ModuleBase.value.hasNetworkUsage(),
            regStateBoolean.value,
            ModuleBase.value.getFeatureItems(),
            ModuleBase.value.getEquipmentList(),
            ModuleBase.value.getServiceItems(LocalContext.current),
            ModuleBase.value.getUsageList(),
            ModuleBase.value.formatCurrentTime(),
            ModuleBase.value.getNetworkFeatures(),
            ModuleBase.value.hasNoSmartTown() && regStateBoolean.value,
            regStateBoolean.value,
            ModuleBase.value.getShortcuts(LocalContext.current),
            onRouterClick = { item ->
                dispatchPageAction(item)
            },
            onEquipmentClick = { it ->
                callHandleEquipmentRemoval(it)
            },
            onServiceClick = { it ->
                callOpenServicePage(it)
            },
            onBottomItemClick = { it ->
                callHandleResult(it)
            },
            onSmartTownClick = { it ->
                applyIndexValue(it)
            },
            onShortcutClick = { intentAction ->
                startActivity(Intent(intentAction).setPackage(packageName))
            },
            onBottomClick = { intentAction ->
                if (intentAction == "com.bradavo.home.SCAN_DEVICE"){
                    // The flag is written before startActivity so the started screen can read it.
                    runtimeState.putInt("RUNTIME_STATE_ONBOARD_FLOW", 4)
                }
                if (intentAction =="com.bradavo.networksui.SCAN_SATELLITE"){
                    runtimeState.putBoolean("SATELLITE_ADD",true)
            } else {
                    // Every other action clears SATELLITE_ADD, so a true left from an earlier scan
                    // does not carry over.
                    runtimeState.putBoolean("SATELLITE_ADD",false)
                }
                startActivity(Intent(intentAction).setPackage(packageName))
            },
            onStatusClick = { it ->
                applyStatusCode(it)
            },
            onNetworkClick = {
                onBackPressedDispatcher.onBackPressed()
            },
            onNetworkEditClick = {
                trackPendoEvent(getString(R.string.edit_network_event_name), getString(R.string.edit_network_event_page))
            },
            onShowPopupEditNw = { item ->
                callNavigateToSection(
                    item
                )
            },
        )
        // EDITNETWORK POPUP
        if (isEditNetworkPopUpOpen.value) {
            val storedTitle = storedKeyhex
            // An empty stored title falls back to the default dialog title.
            val title = if (storedTitle.isEmpty()) stringResource(R.string.default_dialog_title) else storedTitle
            GenericDialog(
                title = title,
                message = popupMessage.value,
                confirmText = stringResource(R.string.dialog_confirm),
                gradient = gradient,
                onConfirm = {
                    retryAction()
                    retryAction = {}
                    ignoreButtonAction = {}
                    isEditNetworkPopUpOpen.value = false
                },
                onDismiss = {
                    ignoreButtonAction()
                    retryAction = {}
                    ignoreButtonAction = {}
                    isEditNetworkPopUpOpen.value = false
                }
            )
        }
        // EQUIPMENT REMOVAL POPUP
        if (isPopupOpen.value) {
            val storedTitle = storedKeyhex
            val title = if (storedTitle.isEmpty()) stringResource(R.string.default_dialog_title) else storedTitle
            EquipmentRemovePopupUi(
                gradient = gradient,
                cancelButtonAction = {
                    isPopupOpen.value = false
                },
                dialogTitle = title,
                onDeleteButtonClick = {
                    isPopupOpen.value = false
                    val itemId = getDashboardModel().routerList.getOrNull(0)?.routerId ?: ""
                    getNetworkViewModel().deleteRouterSatellite(itemId, equipmentId)
                },
            )
        }


        // PROGRESS SPINNER
        if (!isLoading.value) {
            val myFeatures = getNetworkViewModel().getFlags()
            // Every flag value is cast to Boolean, so a non-Boolean value throws
            // ClassCastException.
            val trueFlags = myFeatures.filterValues { it as Boolean }
            if (trueFlags.isNotEmpty()) {
                ProgressDialog(gradient)
            }
        } else {
            ProgressDialog(gradient)
        }

    }


    // HEARTBEAT
    private fun refreshDeviceInfo() {

        lifecycleScope.launch {
            val emsaid = application as IBradavoApplication
            val kvStore = emsaid.getKvStore()
            val infoMap = kvStore.getString("OS_VERSION")
            val status = kvStore.getBoolean("NOTIFICATION_STATUS")
            val lastTime = kvStore.getLong("TIME_STAMP")
            val versions = kvStore.getString("APP_VERSION")
            val heartBeatInterval = kvStore.getLong("HEART_BEAT_HOURS")
            val intervalInMillis = TimeUnit.HOURS.toMillis(heartBeatInterval)
            // The live OS release must be assigned before shouldUpdate compares it with the stored
            // OS_VERSION.
            osVersion.value = Build.VERSION.RELEASE
            val version = appVersion
            val result =
                (application as IBradavoApplication).getConfigStore().getStringConfig("key.app.version.name").substring(0, 6)
            // version is the same state object as appVersion, so the comparison below sees this
            // trimmed value.
            version.value = result
            val notificationsEnabled =
                NotificationManagerCompat.from(this@MyNetworkActivity).areNotificationsEnabled()
            notificationStatus.value = notificationsEnabled
            val currentTime = System.currentTimeMillis()
            heartBeatTimeStamp.value = currentTime
            // Send only when a stored value changed or the heartbeat interval has passed
            val shouldUpdate = infoMap != osVersion.value ||
                    status != notificationStatus.value ||
                    versions != appVersion.value ||
                    intervalInMillis <= (currentTime - lastTime)

            if (shouldUpdate) {
                getNetworkViewModel().sendHeartbeat(
                    appVersion.value,
                    osVersion.value,
                    notificationStatus.value.toString()
                )
            }

        }
    }


    private fun initFeatures() {
        // If FEATURES is absent or has another type, an empty DashboardAvailabilityModel is used.
        features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
            runtimeState.get("FEATURES") as DashboardAvailabilityModel
        } else {
            DashboardAvailabilityModel()
        }

        // Controllers and view models get the registration state before refreshBlock() and load()
        // run.
        getDashboardController().setConnectivity(regStateBoolean.value)
        getNetworkController().setNetworkState(regStateBoolean.value)

        dateAndTimeFormat =
            DateAndTimeFormat.DashboardConfigBuilder(this).build()

        getDeviceViewModel().loadDevices(regStateBoolean.value)
        getNetworkViewModel().setDataLoaded(regStateBoolean.value)
        refreshBlock()
        getRefreshController().load()
    }
}

package com.bradavo.networkui.activities

import android.content.Intent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import app.commonresources.R as CommonR
import app.icons.R as IconR
import app.mynetwork.EquipmentListModel
import app.model2.Network2
import app.network.ui.AddNetworkUiModel
import app.network.ui.NetworkDetailUiModel
import app.network.ui.NetworkEditUiModel
import datetime.DateAndTimeFormat
import app.resources.R
import app.theme.LocalAppColors
import app.validation.UiText
import app.qos2.AddNetworkState
import app.widgets.OverlayWidget
import com.bradavo.baseui.activities.BaseActivity
import homeui.compose.NetworkDetailPrimaryEditBottomDialog
import kotlinx.coroutines.launch
import model.DashboardAvailabilityModel
import networkui.compose.PrimaryNetworkDetailBottomDialog

class MyNetworkActivity : BaseActivity() {

    private var overlayLoader: OverlayWidget? = null
    private lateinit var network: Network2
    private lateinit var dateAndTimeFormat: DateAndTimeFormat
    private var isShowDeleteOrRefresh: Boolean = false
    private lateinit var featuresResponse: DashboardAvailabilityModel
    private var showDetails = mutableStateOf(false)
    private var selectedDevice = mutableStateOf(NetworkDetailUiModel())
    private var configured = mutableStateOf(NetworkEditUiModel())
    private var showTitle = mutableStateOf(false)
    private var isShowAddEditSsidAndPassword = mutableStateOf(AddNetworkUiModel())
    private var showBackButton = mutableStateOf(false)
    private var returnToPrevious = mutableStateOf(false)
    private var showAddEditSsidPassword = mutableStateOf(false)
    private var isDataUsage = mutableStateOf(false)
    private var isShowEditButton = mutableStateOf(false)
    private var showPasswordError = mutableStateOf(false)
    private var autoRefresh: Boolean = false
    private var showBottomBar = mutableStateOf(false)
    private var showDeleteDialog = mutableStateOf(false)
    private var showProgress = mutableStateOf(false)

    private fun readState(state: MutableState<Boolean>) : Boolean {
        return state.value
    }

    private fun setUpdateState(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    private fun readFlag(state: MutableState<Boolean>) : Boolean {
        return state.value
    }

    private fun setFlag(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    private fun readEditMode(state: MutableState<Boolean>): Boolean {
        return state.value
    }

    private fun setEditMode(state: MutableState<Boolean>, value: Boolean) {
        state.value = value
    }

    private fun readSaveEnabled(state: MutableState<Boolean>): Boolean {
        return state.value
    }

    @Composable
    private fun ShowPrimaryNetworkDetail() {

        // Remembered so it survives recomposition; it starts as true each time this composable
        // enters the composition.
        val showPrimaryDetail: MutableState<Boolean> = remember { mutableStateOf(true) }
        val title = stringResource(R.string.primary_network_details)
        val painter = painterResource(IconR.drawable.ic_network)
        val shareLabel = stringResource(R.string.share_network)
        val editLabel = stringResource(R.string.edit_network)
        val labelColor = LocalAppColors.current.labelColor
        val ssid = selectedDevice.value.ssid
        val password = selectedDevice.value.password
        // An id of "0" marks the default network and gets its own label.
        val networkLabel = if (network.id == "0") {
            stringResource(CommonR.string.default_network)
        } else {
            getString(R.string.network)
        }

        PrimaryNetworkDetailBottomDialog(
            title,
            network,
            ssid,
            password,
            networkLabel,
            shareLabel,
            editLabel,
            painter,
            {
                // Both flags are cleared: the activity-level one hides the dialog, and the
                // remembered one is what gets passed on as the edit-mode argument.
                showPrimaryNetworkDetailDialog.value = false
                showPrimaryDetail.value = false
            },
            labelColor,
            {
                showNotification(
                    selectedDevice.value.ssid,
                    network.name,
                    selectedDevice.value.getShareText(this, 0, selectedDevice.value.ssid)
                )
            },
            {
                showPrimaryNetworkDetailDialog.value = false
                // Seeds the edit form from the configured network, using the SSID at index 0, then
                // clears any SSID error left from an earlier edit so the form opens clean.
                getSettingsViewModel().uiState.value = getSettingsViewModel().uiState.value.copy(
                    ssid = configured.value.getSsid(0),
                    password = configured.value.password,
                    wifiMode = configured.value.wifiMode
                )
                getSettingsViewModel().uiState.value = getSettingsViewModel().uiState.value.copy(
                    ssidError = UiText.DynamicString("")
                )
                // Set before the edit sheet opens; the edit sheet's dismiss handler resets it to
                // false.
                isUnlinkClicked.value = true
                onEditPrimaryNetworkOpened()
            },
            readEditMode(showPrimaryDetail),
            isShowDeleteOrRefresh
        )
    }

    @Composable
    private fun ShowPrimaryNetworkEdit() {

        val showPrimaryEdit: MutableState<Boolean> = remember { mutableStateOf(true) }
        val title = stringResource(R.string.edit_network)
        val editComplete = isEditComplete()
        // An app color mode of 2 forces dark styling; any other value follows the system theme.
        val isDarkMode = themeSettings.appColorMode == 2 || isSystemInDarkTheme()
        // The lateinit check keeps this from throwing before the features response has been
        // assigned; until then the delete icon stays hidden.
        val showDeleteIcon = this::featuresResponse.isInitialized && featuresResponse.deleteProfileEnabled
        val ssidPasswordTitle = stringResource(R.string.ssid_password_title)
        val networkState = getSettingsViewModel().uiState.value
        val securityOptions = configured.value.getSecurityOptions(LocalContext.current)

        NetworkDetailPrimaryEditBottomDialog(
            title,
            {
                showPrimaryEdit.value = false
                // Dismissing also clears both SSID and password errors, so reopening the editor
                // shows no stale validation messages.
                isUnlinkClicked.value = false
                getSettingsViewModel().uiState.value = getSettingsViewModel().uiState.value.copy(
                    ssidError = UiText.DynamicString(""),
                    passwordError = UiText.DynamicString("")
                )
            },
            showDeleteIcon,
            {
                // Typed text passes through the input filter before the view model sees it.
                getSettingsViewModel().onSsidChange(filterSsidInput(it))
            },
            {
                getSettingsViewModel().onPasswordChange(filterPasswordInput(it))
            },
            getSettingsViewModel()::selectSecurity,
            networkState,
            securityOptions,
            ssidPasswordTitle,
            {
                // The view model's SSID, security, password and Wi-Fi mode are all set from the
                // configured network before saveNetwork runs.
                getSettingsViewModel().setSsid(
                    configured.value.getSsid(0)
                )
                getSettingsViewModel().setSecurity(configured.value.security)
                getSettingsViewModel().setPassword(configured.value.password)
                getSettingsViewModel().setWifiMode(configured.value.wifiMode)
                getSettingsViewModel().saveNetwork(this@MyNetworkActivity)
            },
            readSaveEnabled(showPrimaryEdit),
            isShowDeleteOrRefresh,
            editComplete,
            isDarkMode
        )
    }

    /**
     * Each flow gets its own coroutine because collect suspends until the flow ends, so a single
     * coroutine would never reach the later collectors. All four stop when the activity's
     * lifecycle scope is cancelled.
     */
    private fun observeFlows() {
        lifecycleScope.launch {
            createNetworkRepository().networkState.collect(NetworkStateCollector(
                this@MyNetworkActivity
            ))
        }
        lifecycleScope.launch {
            createNetworkRepository().delayedState.collect(DelayedStateCollector(
                this@MyNetworkActivity
            ))
        }
        lifecycleScope.launch {
            createNetworkRepository().errorState.collect(ErrorStateCollector(
                this@MyNetworkActivity
            ))
        }
        lifecycleScope.launch {
            createNetworkRepository().listState.collect(ListStateCollector(
                this@MyNetworkActivity
            ))
        }
    }

    private fun refreshDetails() {
        // Does nothing while offline. The state is reset before the fetches so old results don't
        // mix with new ones.
        if (connectivityStateLazy.value) {
            getDashboardController().refresh()
            createNetworkRepository().resetState()
            createNetworkRepository().fetchNetworks()
            // Needs dateAndTimeFormat to be assigned already, or the lateinit access throws.
            createNetworkRepository().fetchUsage(this, dateAndTimeFormat)
            createNetworkRepository().fetchDetails(isShowAddEditSsidAndPassword.value.id)
        }
    }

    // Resets the page to its default state.
    private fun loadStates() {
        createNetworkRepository().setState(AddNetworkState())
    }

    private fun openDeviceDetails(item: EquipmentListModel) {
        startActivity(Intent("com.bradavo.thingsui.THINGS_DETAILS_PAGE").apply {
            // Limits the implicit intent to this app's own package, so no other app can receive
            // the device id.
            setPackage(packageName)
            putExtra("DEVICE_ID", item.deviceId)
        })
    }
}

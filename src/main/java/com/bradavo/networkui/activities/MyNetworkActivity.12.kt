package com.bradavo.networkui.activities

import android.content.Intent
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.res.stringResource
import com.bradavo.baseui.activities.BaseActivity
import resources.StringResources
import dialog.GenericDialog
import model.DashboardAvailabilityModel
import app.model2.Network2
import redesign.NetworkRedesignUI
import resources.Strings
import uistate.EquipmentUiState
import uistate.NetworkPageUiState
import uistate.VersionInfoUiState
import app.validation.UiText

/**
 * Page state is kept in MutableState fields so that writes to them recompose
 * MyNetworksReDesignPage.
 */
class MyNetworkActivity : BaseActivity() {
    private lateinit var network: Network2
    private var autoRefresh: Boolean = false
    private lateinit var featuresResponse: DashboardAvailabilityModel
    private var networkPageState: MutableState<NetworkPageUiState> = mutableStateOf(NetworkPageUiState())
    private var versionInfoState: MutableState<VersionInfoUiState> = mutableStateOf(VersionInfoUiState())
    private var errorState: MutableState<Boolean> = mutableStateOf(false)
    private var errorState2: MutableState<Boolean> = mutableStateOf(false)
    private var isEditing: MutableState<Boolean> = mutableStateOf(false)
    private var dialogMessage: MutableState<String> = mutableStateOf("")
    private var showWifiSection: MutableState<Boolean> = mutableStateOf(false)
    private var showEquipmentDetailSheet: MutableState<Boolean> = mutableStateOf(false)
    private var showMeshSection: MutableState<Boolean> = mutableStateOf(false)
    private var showAddNetworkPopup: MutableState<Boolean> = mutableStateOf(false)
    private var advancedState: MutableState<Boolean> = mutableStateOf(false)
    private var showEthernetSection: MutableState<Boolean> = mutableStateOf(false)

    @Composable
    fun MyNetworksReDesignPage() {
        // remember returns the same instance on every recomposition, so the first composition
        // swaps this field for a fresh state that starts false. Anything written to the previous
        // instance before then is not carried over.
        errorState = remember { mutableStateOf(false) }
        isEditing = remember { mutableStateOf(false) }

        // True while editing or when at least one entry is selected
        val hasSelection = if (isEditing.value) {
            // Editing counts as a selection even when the selection map is empty.
            true
        } else {
            // Only entries whose value is true count, so an empty map or one with only false
            // values gives false.
            getSecurityState()
                .getSelectionMap()
                .filter { it.value }
                .isEmpty().not()
        }

        // This is rewritten on every composition, so it always reflects the latest selection. It
        // also drives showUpdateIcon below.
        autoRefresh = hasSelection

        val equipments = networkPageState.value.getEquipments()
        val networks = networkPageState.value.getNetworks()
        val isLoading = networkPageState.value.isLoading()

        val isPavlov = isPavlovBuild()

        // Theme mode 2 always gives dark. Any other mode follows the system setting.
        val isDark = getThemeState().getThemeMode() == 2 || isSystemInDarkTheme()

        val isSatelliteAvailable: Boolean =
            this::featuresResponse.isInitialized && featuresResponse.getSatellite()
        val isLocationIdSwitchOn: Boolean = isLocationIdSwitch.value
        val hasVersionInfo = versionInfoState.value.hasVersionInfo()
        val showPopup: Boolean = autoRefresh
        // Clicking equipment first replaces the equipment UI state with a fresh one, so fields
        // from earlier equipment are dropped. The router id and MAC are then pushed to both view
        // models and their UI states before data is reloaded.
        NetworkRedesignUI(

            equipments = equipments,
            isLoading = isLoading,
            isSatelliteAvailable = isSatelliteAvailable,
            isPavlov = isPavlov,
            isDark = isDark,
            networks = networks,

            onLaunchActionIntent = { item ->
                callLaunchActionIntent(
                    this@MyNetworkActivity,
                    item
                )

            },
            onAddNetwork = {
                getNetworkRepository(this@MyNetworkActivity).setUiState(
                    getNetworkRepository(this@MyNetworkActivity).getUiState().copy(
                        selectedSsidName = UiText.DynamicString("")
                    )
                )
                getStatusChartState(this@MyNetworkActivity).value = true
                clearNetworkForm(this@MyNetworkActivity)
            },
            onSatelliteClick = {
                runtimeState.putBoolean("SATELLITE_ADD", true)
                val serviceIntent =
                    Intent("com.bradavo.networksui.SCAN_SATELLITE").apply {
                        // Limiting the implicit intent to this package keeps other apps from
                        // receiving it.
                        setPackage(packageName)
                    }
                startActivity(serviceIntent)
            },
            onShowRouterClick = {
                network = it
                if (network.isPrimary()) {
                    // A primary network refreshes the dashboard and copies its SSID name into both
                    // UI models, as the SSID and as the network name.
                    callRefreshDashboard(this@MyNetworkActivity)
                    getDeviceState(this@MyNetworkActivity).value = true
                    getNetworkUiModel4(this@MyNetworkActivity).value =
                        getNetworkUiModel4(this@MyNetworkActivity).value.copy(
                            ssid = network.getSsidName(),
                            networkName = network.getSsidName()
                        )
                    getNetworkUiModel5(this@MyNetworkActivity).value =
                        getNetworkUiModel5(this@MyNetworkActivity).value.copy(
                            ssidName = network.getSsidName(),
                            networkName = network.getSsidName()
                        )
                } else {
                    // A secondary network is loaded by the location id looked up from its network
                    // id. The dashboard store then records that id as the selected network.
                    getSecondaryViewModel(this@MyNetworkActivity)
                        .loadSingleSecondaryNetwork(
                            getSecondaryNetworkState(this@MyNetworkActivity).value.getLocationId(
                                network.getNetworkId()
                            ),
                            dateAndTimeFormat,
                            this@MyNetworkActivity
                        )
                    getSecondaryNetworkState(this@MyNetworkActivity).value.copy(
                        networkId = network.getNetworkId()
                    )
                    getDashboardStore(this@MyNetworkActivity).setSelectedNetworkId(
                        network.getNetworkId()
                    )
                    // The loading flag is raised only after the load has been requested.
                    getSecondaryNetworkLoadingState(this@MyNetworkActivity).value = true
                }
            },
            onShowEquipmentClick = { viewEquipmentUiModel ->
                setUiState(
                    this@MyNetworkActivity, mutableStateOf(
                        EquipmentUiState(
                            isLocationIdSwitch = isLocationIdSwitch.value
                        )
                    )
                )
                getEquipmentViewModel(this@MyNetworkActivity).setRouterId(viewEquipmentUiModel.getRouterId())
                getEquipmentUiState(this@MyNetworkActivity).value =
                    getEquipmentUiState(this@MyNetworkActivity).value.copy(routerId = viewEquipmentUiModel.getRouterId())

                getEquipmentViewModel(this@MyNetworkActivity).setMacAddress(viewEquipmentUiModel.getMacAddress())
                getEquipmentUiState(this@MyNetworkActivity).value =
                    getEquipmentUiState(this@MyNetworkActivity).value.copy(macAddr = viewEquipmentUiModel.getMacAddress())

                getShowEquipmentDetailState(this@MyNetworkActivity).value = true

                setSearchQuery(this@MyNetworkActivity, viewEquipmentUiModel.getMacAddress())

                getEquipmentDetailsViewModel(this@MyNetworkActivity).setRouterId(viewEquipmentUiModel.getRouterId())

                getEquipmentDetailState(this@MyNetworkActivity).value =
                    getEquipmentDetailState(this@MyNetworkActivity).value.copy(routerId = viewEquipmentUiModel.getRouterId())

                getEquipmentDetailsViewModel(this@MyNetworkActivity).setMacAddress(viewEquipmentUiModel.getMacAddress())
                getEquipmentDetailState(this@MyNetworkActivity).value =
                    getEquipmentDetailState(this@MyNetworkActivity).value.copy(routerMac = viewEquipmentUiModel.getMacAddress())

                loadAllData(this@MyNetworkActivity)
                reloadNetwork(this@MyNetworkActivity)

            },
            onGatewayModeInfoClick = {
                trackPendoEvent(
                    getString(
                        Strings.gatewayModeInfoEvent
                    ), getString(Strings.myNetworkScreen)
                )
            },
            isUpdating = isLocationIdSwitchOn,
            versionInfo = hasVersionInfo,
            showUpdateIcon = showPopup
        )
        if (errorState2.value) {

            // An empty brand name falls back to the default brand string.
            val errorTitle = getBrandName().ifEmpty { stringResource(Strings.defaultBrandName) }
            // Either button clears the stored confirm and dismiss handlers, so each handler runs
            // at most once per error.
            GenericDialog(
                title = errorTitle,
                message = dialogMessage.value,
                positiveText = stringResource(Strings.ok),
                onConfirm = {
                    getOnDismiss(this@MyNetworkActivity).invoke()
                    setOnConfirm(this@MyNetworkActivity, {})
                    setOnDismiss(
                        this@MyNetworkActivity,
                        {}
                    )
                    getErrorConfirmState(this@MyNetworkActivity).value = false
                },
                onDismiss = {
                    getRetryAction(this@MyNetworkActivity).invoke()
                    setOnConfirm(this@MyNetworkActivity, {})
                    setOnDismiss(
                        this@MyNetworkActivity,
                        {}
                    )
                    getErrorConfirmState(this@MyNetworkActivity).value = false
                }
            )

        }
        // Each overlay has its own flag and is checked on its own, so several can be shown at
        // once.
        if (showWifiSection.value) {
            showPrimaryNetworkDetail(
            )
        }
        if (showMeshSection.value) {
            showMeshNetwork(
            )
        }
        if (advancedState.value) {
            showSecondaryNetworkDetail(
            )
        }
        if (showEthernetSection.value) {
            showPrimaryNetworkEdit(
            )
        }
        if (showAddNetworkPopup.value) {
            addNetworkPopup(
            )
        }
        if (showEquipmentDetailSheet.value) {
            equipmentDetailBottomSheet(
            )
        }
        if (errorState.value) {
            // A message equal to the toast-only string is shown as a toast, not a dialog. The flag
            // is cleared right after so later recompositions don't show the toast again.
            if (dialogMessage.value == getString(StringResources.toastOnlyMessage)) {
                showToastMessage(getString(StringResources.toastOnlyMessage))
                errorState.value = false
            } else {
                val errorTitle = getBrandName().ifEmpty { stringResource(Strings.defaultBrandName) }
                // Both buttons also reset the network repository UI state after clearing the
                // handlers.
                GenericDialog(
                    title = errorTitle,
                    message = dialogMessage.value,
                    positiveText = stringResource(Strings.ok),
                    onConfirm = {
                        getOnDismiss(this@MyNetworkActivity).invoke()
                        setOnConfirm(this@MyNetworkActivity, {})
                        setOnDismiss(
                            this@MyNetworkActivity,
                            {}
                        )
                        getErrorRetryState(this@MyNetworkActivity).value = false
                        getNetworkRepository(this@MyNetworkActivity).resetUiState()
                    },
                    onDismiss = {
                        getRetryAction(this@MyNetworkActivity).invoke()
                        setOnConfirm(this@MyNetworkActivity, {})
                        setOnDismiss(
                            this@MyNetworkActivity,
                            {}
                        )
                        getErrorRetryState(this@MyNetworkActivity).value = false
                        getNetworkRepository(this@MyNetworkActivity).resetUiState()
                    }
                )
            }
        }

    }
}

package com.bradavo.networkui.activities

import android.content.Intent
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.baseui.activities.BaseActivity
import dialog.GenericDialog
import kotlin.math.roundToInt
import model.DashboardAvailabilityModel
import app.mynetwork.EquipmentListModel
import app.model2.Network2
import networkui.recompose.LedBrightness
import networkui.recompose.RebootSheet
import networkui.recompose.ShowEquipmentBottomDialog
import recompose.editMeshUI
import resources.Strings
import app.network.ui.NetworkUiModel
import uimodel.NetworkUiState
import app.network.ui.ViewEquipmentAdditionalDetailsUiModel
import uimodel.ViewEquipmentLedBrightnessUiModel
import app.qos2.LedBrightnessViewModel
import app.qos2.LedSwitchViewModel
import app.qos2.RouterViewModel

/**
 * Shows network equipment and the sheets and dialogs for LED, reboot, mesh name and satellite
 * delete.
 */
class MyNetworkActivity : BaseActivity() {

    private var network: Network2? = null
    private var autoRefresh = false
    private lateinit var featuresResponse: DashboardAvailabilityModel

    private val equipmentViewModel: LedBrightnessViewModel by viewModels()
    private val networkViewModel: LedSwitchViewModel by viewModels()
    private val routerViewModel: RouterViewModel by viewModels()
    private lateinit var equipmentList: MutableState<NetworkUiModel>
    private lateinit var dialogVisibility: MutableState<Boolean>
    private lateinit var uiState: MutableState<NetworkUiState>
    private lateinit var flagT0: MutableState<ViewEquipmentAdditionalDetailsUiModel>
    private lateinit var errorState2: MutableState<ViewEquipmentLedBrightnessUiModel?>
    private lateinit var equipmentRemovedFlag: MutableState<Boolean>
    private lateinit var onConfirm: () -> Unit
    private lateinit var showEthernetSection: MutableState<Boolean>
    private lateinit var confirmState: MutableState<Boolean>
    private lateinit var flagR0: MutableState<Boolean>
    private lateinit var isDeleting: MutableState<Boolean>
    private lateinit var isSelected: MutableState<Boolean>
    private lateinit var appVersionState: MutableState<Boolean>
    private lateinit var busyState: MutableState<Boolean>

    @Composable
    private fun EquipmentDetailBottomSheet() {
        // The sheet starts shown. Dismissing it hides it here and also clears `dialogState`.
        var isSheetVisible by remember { mutableStateOf(true) }
        var isEditMeshVisible by remember { mutableStateOf(false) }
        val hasData = connectivityState.value
        val isVisible = isSheetVisible
        val isPavlov = isPavlovBuild()
        // Dark when the theme setting is 2 or the system theme is dark
        val isDarkOrSystem = getThemeState().themeMode == 2 || isSystemInDarkTheme()
        // Each feature flag is read only after checking `isInitialized`, so the reboot, LED on/off
        // and dimming buttons stay hidden until `featuresResponse` is assigned instead of throwing
        // on access.
        val canReboot = uiState.value.isEnabled && ::featuresResponse.isInitialized && featuresResponse.reboot
        val isGoodStatus = uiState.value.isGoodStatus
        // LED on/off and dimming also need a non-empty router id, because the LED calls target
        // that router.
        val canToggleLed = ::featuresResponse.isInitialized && featuresResponse.ledOnOff && uiState.value.routerId.isNotEmpty()
        val canDimLed = ::featuresResponse.isInitialized && featuresResponse.ledDimming && uiState.value.routerId.isNotEmpty()
        val canShowDelete = uiState.value.isPendingOrExpired
        val detailUi = uiState.value.buildDeviceDetailUi()
        val summaryItems = flagT0.value.buildSummaryItems(LocalContext.current)

        ShowEquipmentBottomDialog(
            hasData = hasData,
            isVisible = isVisible,
            canShowDelete = canShowDelete,
            showRebootButton = canReboot,
            showReboot = isGoodStatus,
            showLedButton = canToggleLed,
            showBrightnessButton = canDimLed,
            isDarkOrSystem = isPavlov,
            isSystemInDarkTheme = isDarkOrSystem,
            detailUi = detailUi,
            onUpdateClick = {
                appVersionState.value = true
                equipmentViewModel.setLedEnabled(connectivityState.value)
                equipmentViewModel.setRouterId(uiState.value.routerId)
                equipmentViewModel.setModelName(uiState.value.buildDeviceDetailUi().modelName)
            },
            onEditMeshClick = {
                confirmState.value = true
            },
            onRebootClick = {
                isDeleting.value = true
            },
            onDeleteClick = {
                flagR0.value = true
            },
            onAddDeviceClick = {
                runtimeState.putInt("RUNTIME_STATE_ONBOARD_FLOW", 4)
                startActivity(Intent("com.bradavo.home.SCAN_DEVICE").setPackage(packageName))
            },
            onSatelliteNameClick = {
                routerViewModel
                    .updateSatelliteRouter(if (dashboardRouterMap.routers.isNotEmpty()) dashboardRouterMap.routers[0].routerId else "")
            },
            onLedToggle = { networkViewModel.setLedOnOff(networkViewModel.routerId, it) },
            additionalDetailsItems = summaryItems,
            onDismiss = {
                isSheetVisible = false
                dialogState.value = false
            },
            autoRefresh = autoRefresh
        )

        // `appVersionState` is set by the update button, which first passes the LED state, router
        // id and model name to `equipmentViewModel`.
        if (appVersionState.value) {
            // This state is remembered inside the `if`, so it is dropped when the sheet leaves
            // composition and starts visible again on the next opening.
            var isLedSheetVisible by remember { mutableStateOf(true) }
            // The slider value is rounded, then scaled down by ten, e.g. 47.6 becomes 48 and then
            // 4.8.
            LedBrightness(
                iconTint = Color.Blue,
                networkDescription = "",
                isBottomSheetVisible = isLedSheetVisible,
                appId = equipmentViewModel.appId.toFloat(),
                onLedBrightnessChange = { equipmentViewModel.setBrightness(equipmentViewModel.routerId, it.roundToInt() / 10f) },
                onDismiss = {
                    isLedSheetVisible = false
                    appVersionState.value = false
                },
                autoRefresh = autoRefresh
            )
        }

        // `isDeleting` is set by the reboot button and drives the reboot sheet, not the delete
        // dialog.
        if (isDeleting.value) {
            var isRebootSheetVisible by remember { mutableStateOf(true) }
            RebootSheet(
                iconTint = Color.Blue,
                onDismiss = {
                    isRebootSheetVisible = false
                    isDeleting.value = false
                },
                onConfirm = {
                    if (connectivityState.value) routerViewModel.rebootRouter()
                    else routerViewModel.rebootDevice(accessToken2, apigeeClientId)
                },
                isBottomSheetVisible = isRebootSheetVisible,
                isSelected = isSelected.value,
                title = uiState.value.buildDeviceDetailUi().displayName,
                autoRefresh = autoRefresh
            )
        }

        if (confirmState.value) {
            editMeshUI(
                onDismiss = { isEditMeshVisible = false; confirmState.value = false },
                onUpdate = { routerViewModel.submitRouterName(this) },
                detailUi = uiState.value.buildDeviceDetailUi(),
                viewState = routerViewModel.state,
                updatedFunction = routerViewModel::updateRouterName,
                isFlag = true,
                autoRefresh = autoRefresh
            )
        }

        // `flagR0` is set by the delete button; only the "no" answer clears it here.
        if (flagR0.value) {
            GenericDialog(
                stringResource(Strings.dialog_confirm_delete_title),
                stringResource(Strings.dialog_confirm_delete_message),
                stringResource(Strings.yes),
                stringResource(Strings.no),
                {
                    // When there is no router in the map, an empty router id is sent with the
                    // delete request.
                    val fetchData = dashboardRouterMap.routers.getOrNull(0)?.routerId ?: ""
                    deviceRepository.deleteRouterSatellite(fetchData, equipmentId)
                },
                {
                    flagR0.value = false
                }
            )
        }
    }

    private fun openEquipmentDetails(equipmentItem: EquipmentListModel) {
        (application as IBradavoApplication).logger
            .log("equipment", "View equipment $equipmentItem")
        val intent = Intent("com.bradavo.networksui.VIEW_EQUIPMENT")
        // Limiting the action to this package keeps the intent inside the app.
        intent.setPackage(packageName)
        intent.putExtra("ROUTER_ID", equipmentItem.routerId)
        intent.putExtra("ROUTER_MAC", equipmentItem.macAddr)
        startActivity(intent)
    }

    private fun handleItemClick(pos: Int) {
        // Connectivity picks the path: connected opens primary or secondary detail screens,
        // otherwise the item is opened by name, position and SSID.
        if (connectivityState.value) {
            if (equipmentList.value.featureItems[pos].isPrimary) {
                openPrimaryNetwork(equipmentList.value.routerSsidPrimaryResponse?.primary, pos)
            } else {
                // Non-primary rows map to the secondary Wi-Fi list one index lower, e.g. position
                // 2 opens `wifis[1]`. A null response or list passes null on.
                openSecondaryNetworkDetail(equipmentList.value.secondaryNetworkResponse?.wifis?.get(pos - 1))
            }
        } else {
            openNetworkItem(
                equipmentList.value.featureItems[pos].name,
                pos,
                equipmentList.value.featureItems[pos].ssidName
            )
        }
    }
}

/*
 * Hosts the network screens: Compose state holders that the UI reads, and activity-scoped view
 * models that supply data. collectAllFlows starts one coroutine per view-model flow and copies
 * each emission into those state fields or the tag manager. The dashboard flow and the error flow
 * both write dialogMessageState, so whichever emitted last is what the dialog shows.
 * resolveErrorMessage turns an API error code and message into display text. For SSID conflicts it
 * also sets ssidError on three view models, so the field is flagged on whichever editing screen is
 * showing. clearBlock either reloads the primary SSID in edit mode or creates an SSID pool and
 * loads feature properties.
 */
package com.bradavo.networkui.activities

import D3.UiText
import G3.CacheStore
import O3.DashboardAvailabilityModel
import O3.DashboardRouterMapModel
import androidx.activity.viewModels
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import app.model2.Network
import kotlinx.coroutines.launch
import m4.Strings
import o7.DateAndTimeFormat
import app.network.ui.AddNetworkUiModel
import app.network.ui.EditSecondaryNetworkUiModel
import app.network.ui.NetworkDetailUiModel
import app.network.ui.NetworkEditUiModel
import app.network.ui.NetworkUiModel
import app.network.ui.SecondaryNetworkDetailsUiModel
import app.network.ui.ViewEquipmentAdditionalDetailsUiModel
import app.network.ui.ViewEquipmentUiModel
import app.qos2.EquipmentViewModel
import app.qos2.LedBrightnessViewModel
import app.qos2.LedSwitchViewModel
import app.qos2.NetworkSettingsViewModel
import app.qos2.NetworkViewModel
import app.qos2.RouterViewModel
import app.qos2.SecondaryNetViewModel
import app.qos2.SecondaryNetworkViewModel
import app.qos2.WifiConfigViewModel
import app.qos2.WifiSettingsViewModel

class MyNetworkActivity : BaseActivity() {

    private var cacheStore: CacheStore? = null
    private var network: Network? = null
    private var dateAndTimeFormat: DateAndTimeFormat? = null
    private var autoRefresh = false
    private var networkRouterList: DashboardRouterMapModel? = null
    private var deleteSsidId = ""

    /**
     * Each viewModels() delegate creates its view model lazily on first access and ties it to this
     * activity, so state survives configuration changes.
     */
    private val viewModel: NetworkViewModel by viewModels()
    private val settingsVm: NetworkSettingsViewModel by viewModels()

    private val wifiConfigViewModel: WifiConfigViewModel by viewModels()
    private val secondaryViewModel: SecondaryNetworkViewModel by viewModels()
    private val ledSwitchViewModel: LedSwitchViewModel by viewModels()
    private val wifiSettingsViewModel: WifiSettingsViewModel by viewModels()
    private val secondaryNetViewModel: SecondaryNetViewModel by viewModels()
    private val brightnessVm: LedBrightnessViewModel by viewModels()
    private val equipmentVm: EquipmentViewModel by viewModels()
    private val routerViewModel: RouterViewModel by viewModels()

    /**
     * uiFlagState.value is read once, when the field is initialized, so later changes to it do not
     * reach these initial models by themselves.
     */
    private var networkDetailState = mutableStateOf(
        NetworkDetailUiModel(uiFlag = uiFlagState.value, selectedItem = null)
    )
    private var networkEditDetailState = mutableStateOf(NetworkEditUiModel(uiFlag = uiFlagState.value))
    private var addNetworkState = mutableStateOf(AddNetworkUiModel(uiFlag = uiFlagState.value))
    private var networkState = mutableStateOf(NetworkUiModel(null))
    private var secondaryNetworkDetailsState = mutableStateOf(SecondaryNetworkDetailsUiModel(null))
    private var editSecondaryNetworkState = mutableStateOf(EditSecondaryNetworkUiModel(null))
    private var deviceList = mutableStateOf(ViewEquipmentUiModel(uiFlag = uiFlagState.value))
    private var equipmentAdditionalDetailsState =
        mutableStateOf(ViewEquipmentAdditionalDetailsUiModel(uiFlag = uiFlagState.value))
    private var showAdvancedState = mutableStateOf(false)
    private var showWirelessExpertState = mutableStateOf(false)
    private var isDeleting = mutableStateOf(false)
    private var isDeletingMainNetworkState = mutableStateOf(false)
    private var dialogMessageState = mutableStateOf("")
    private var tabState = mutableIntStateOf(0)
    /**
     * These start as no-ops and are swapped for the dialog's callbacks each time
     * wifiConfigViewModel.dialogState emits.
     */
    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}
    private var dashboardAvailabilityModel = DashboardAvailabilityModel()
    private var isRefreshingState = mutableStateOf(false)
    private var showProgressState = mutableStateOf(false)
    private var showBridgeState = mutableStateOf(false)
    private var expandedWifiState = mutableStateOf(false)
    private var showInfoState = mutableStateOf(false)
    private var showAdvancedMeshState = mutableStateOf(false)
    private var showAdvancedSsidState = mutableStateOf(false)
    private var showAdvancedSecurityState = mutableStateOf(false)
    private var changesApplyingState = mutableStateOf(false)
    private var hasMeshState = mutableStateOf(true)
    private var showSubscriptionOverlayState = mutableStateOf(false)
    private var showWirelessAdvancedState = mutableStateOf(false)
    private var showAffectBottomSheetState = mutableStateOf(false)
    private var isComingFromDashboardNavigationState = mutableStateOf(false)
    private var isSubUserState = mutableStateOf(false)
    private var isEditState = mutableStateOf(false)
    private var active = true
    private var isOtherOrgState = mutableStateOf("")
    private var otherOrgOwnershipLabel = mutableStateOf("")
    private var hasOtherNetworkDetails = mutableStateOf(false)
    private var refreshTimestamp = mutableStateOf(0L)

    // Maps an API error to a user-facing message; SSID conflicts are also flagged on the SSID field.
    private fun resolveErrorMessage(code: Int, message: String): String {
        // Message substring checks come before the status-code checks, so the text wins. For
        // example, code 409 with a message containing "not communicating with router" returns the
        // router-not-communicating string, not the SSID conflict.
        return when {

            // The same ssidError is pushed into the LED-switch, Wi-Fi settings and Wi-Fi config
            // states, so the field error shows whichever of those screens is open. The resolved
            // string is then also returned for the dialog.
            message.contains("ssid already exists", ignoreCase = true) -> {
                val msg = Strings.ssidAlreadyExists
                ledSwitchViewModel.setState(
                    ledSwitchViewModel.getState().copy(ssidError = UiText.ResourceString(msg))
                )
                wifiSettingsViewModel.setUiState(
                    wifiSettingsViewModel.getUiState().copy(ssidError = UiText.ResourceString(msg))
                )
                wifiConfigViewModel.getUiState().value =
                    wifiConfigViewModel.getUiState().value.copy(ssidError = UiText.ResourceString(msg))
                getString(msg)
            }
            message.contains("not communicating with router", ignoreCase = true) -> {
                getString(Strings.routerNotCommunicating)
            }
            // Matching is case-insensitive and by substring, so extra text around these server
            // messages still selects the guest-limit strings.
            message.contains("addGuestWifi] already has 2 guest wifis, so can NOT add anymore", ignoreCase = true) -> {
                application.getString(Strings.guestWifiLimitTwo)
            }
            message.contains("missing input params, need guest wifi info to add", ignoreCase = true) -> {
                application.getString(Strings.missingGuestWifiInfo)
            }
            message.contains("[addGuestWifi] already has 4 guest wifis, so can NOT add anymore", ignoreCase = true) -> {
                getString(Strings.guestWifiLimitFour)
            }
            // A 409 whose message matched none of the texts above is still treated as an SSID
            // conflict and flags the SSID field like the text match does.
            code == 409 -> {
                val msg = Strings.ssidAlreadyExists
                wifiConfigViewModel.getUiState().value =
                    wifiConfigViewModel.getUiState().value.copy(ssidError = UiText.ResourceString(msg))
                ledSwitchViewModel.setState(
                    ledSwitchViewModel.getState().copy(ssidError = UiText.ResourceString(msg))
                )
                wifiSettingsViewModel.setUiState(
                    wifiSettingsViewModel.getUiState().copy(ssidError = UiText.ResourceString(msg))
                )
                getString(msg)
            }
            // A 406 is shown as an unacceptable SSID and sets that error on the same three states,
            // without checking the message.
            code == 406 -> {
                val msg = Strings.ssidNotAcceptable
                wifiConfigViewModel.getUiState().value =
                    wifiConfigViewModel.getUiState().value.copy(ssidError = UiText.ResourceString(msg))
                wifiSettingsViewModel.setUiState(
                    wifiSettingsViewModel.getUiState().copy(ssidError = UiText.ResourceString(msg))
                )
                ledSwitchViewModel.setState(
                    ledSwitchViewModel.getState().copy(ssidError = UiText.ResourceString(msg))
                )
                getString(msg)
            }
            // For code 100 the server's own message is shown unchanged; every other unmatched case
            // goes to mapGenericError.
            code == 100 -> {
                message
            }
            else -> mapGenericError(code, message)
        }
    }

    private fun clearBlock() {
        // In edit mode only the primary SSID is reloaded, and the early return skips pool creation
        // and the feature-property load.
        if (wifiConfigViewModel.isEditMode()) {
            wifiConfigViewModel.loadPrimarySsid()
            return
        }
        // Pool creation uses the session's token, client ID, serial number and org ID. The
        // feature-property load that follows does not take the org ID.
        wifiConfigViewModel.createSsidPool(accessToken2, apigeeClientId, serialNumber2, orgId2)

        wifiConfigViewModel.loadFeatureProperties(accessToken2, apigeeClientId, serialNumber2)

    }

    private fun collectAllFlows() {

        // Each flow gets its own launch because collect suspends until the flow ends; in one
        // coroutine the first collector would keep the later ones from starting. lifecycleScope
        // cancels all of them when the activity is destroyed.
        lifecycleScope.launch {
            settingsVm.dashboardState.collect { state ->
                isRefreshingState.value = state.isRefreshing || state.isInitialLoading
                tabState.intValue = state.tabIndex
                // networkRouterList is a plain field, not Compose state, so changing it does not
                // recompose the UI by itself.
                networkRouterList = state.routerMap
                // This overwrites whatever errorState last wrote, and the reverse also holds.
                dialogMessageState.value = state.errorMessage
            }
        }

        lifecycleScope.launch {
            // Every router-info emission re-sends the analytics context with the current model
            // number and partner ID, so the analytics tags follow the router being viewed.
            wifiConfigViewModel.routerInfoState.collect { state ->
                getTagManager().setGoogleAnalytics(
                    tenantId = accessToken2,
                    orgId = orgId2,
                    modelNumber = state.modelNumber,
                    routerPartnerId = state.routerPartnerId
                )
            }
        }

        lifecycleScope.launch {
            wifiConfigViewModel.dialogState.collect { state ->
                onConfirm = state.onConfirm
                onCancel = state.onDismiss
            }
        }

        lifecycleScope.launch {
            // Only errorMessage is taken from this flow; the code-to-text mapping in
            // resolveErrorMessage is not applied here.
            wifiConfigViewModel.errorState.collect { state ->
                dialogMessageState.value = state.errorMessage
            }
        }

        lifecycleScope.launch {
            // Each widget-state emission is turned into a request body and sent to the tag
            // manager's widget-active flag.
            wifiConfigViewModel.widgetState.collect { state ->
                getTagManager().setIsWidgetActive(getWidgetRequestBody(state))
            }
        }
    }

}

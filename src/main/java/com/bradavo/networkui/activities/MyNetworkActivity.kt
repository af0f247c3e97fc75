/*
 * Hosts the My Network page in one of two Compose layouts, legacy or redesigned, chosen in
 * onCreate by isRedesignEnabled. onCreate reads the router map, features and dashboard cached in
 * the application's CacheStore, builds the page models and launches the flow collectors in
 * lifecycleScope. onStart then loads the router map or runs initFeatures, which ends in
 * refreshBlock. Collectors turn each Result into Compose state (loading, error flag, dialog
 * message) and reload the page on success. Many fields and getters are aliases of one view model
 * or MutableState. Every connectivity getter returns getSsoState(): true picks the router-map API
 * path, false the Apigee path.
 */
package com.bradavo.networkui.activities

import androidx.activity.viewModels
import sdk.pendo.io.Pendo
import androidx.compose.runtime.mutableStateOf
import com.bradavo.baseui.activities.BaseActivity
import coil.ImageLoader
import app.network.error.Result
import model2.SecondaryAddResponse
import model2.SecondaryNetworkTypeResponse
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.FlowCollector
import kotlinx.coroutines.flow.Flow
import model2.NetworkListResponse
import model2.SecondaryNetworkResponse
import model2.RouterMapDetailResponseModel
import model2.ApigeeDeviceInfoResponse
import model2.DeviceFeatureResponse
import model2.ApigeeNetworkPasswordResponse
import resources.Strings
import app.network.ui.DeviceInformation
import app.network.ui.NetworkStatus
import app.qos2.AddNetworkState
import app.qos2.SecondaryNetworkViewModel
import app.validation.UiText
import com.bradavo.calixapp.CacheStore
import model.DashboardAvailabilityModel
import model.DashboardRouterMapModel
import androidx.compose.runtime.mutableIntStateOf
import androidx.lifecycle.lifecycleScope
import app.model2.Network
import kotlinx.coroutines.launch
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
import app.qos2.WidgetState
import model2.RouterSsidPrimaryResponse
import app.qos2.NetworkSettingsViewModel
import app.qos2.NetworkViewModel
import app.qos2.RouterViewModel
import app.qos2.SecondaryNetViewModel
import app.qos2.WifiConfigViewModel
import app.qos2.WifiSettingsViewModel
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import com.bradavo.home.model.DashboardResponseModel
import model.DashboardMenuListModel
import android.content.Intent
import android.net.Uri
import ui.basic.BottomMenuItem
import com.bradavo.calixapp.IBradavoApplication
import dashboard.DashboardStore
import datetime.DateAndTimeFormat
import app.mynetwork.EquipmentListModel
import app.mynetwork.ServiceListModel
import app.mynetwork.escapeWifiField
import networkres.NetworkStrings
import androidx.compose.runtime.mutableStateMapOf
import org.koin.android.ext.android.getKoin
import tabbar.TabModel
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.stringResource
import networkui.compose.AddNetworkBottomDialog
import networkui.compose.LimitReachBottomPopup
import resources.StringResources
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import dialog.GenericDialog
import kotlin.math.roundToInt
import app.model2.Network2
import networkui.recompose.LedBrightness
import app.ui.reboot.RebootDialog
import androidx.compose.ui.graphics.toArgb
import networkui.recompose.ShowEquipmentBottomDialog
import networkui.recompose.editMeshUI
import uimodel.NetworkUiState
import androidx.compose.ui.res.painterResource
import app.commonresources.R as CommonR
import app.icons.R as IconR
import app.theme.LocalAppColors
import app.widgets.OverlayWidget
import homeui.compose.NetworkDetailPrimaryEditBottomDialog
import networkui.compose.PrimaryNetworkDetailBottomDialog
import android.graphics.Bitmap
import androidx.lifecycle.ViewModelProvider
import com.google.zxing.BarcodeFormat
import com.google.zxing.EncodeHintType
import com.google.zxing.qrcode.QRCodeWriter
import networkui.compose.SecondaryNetworkDetailBottomDialog
import app.res.dimens.DrawableIds
import java.util.EnumMap
import app.res.dimens.StringIds
import app.qos2.DeviceListViewModel
import com.jalrizo.smarthome.R
import androidx.appcompat.app.AppCompatDelegate
import app.compose.dialog.AccountDeleteDialog
import homeui.compose.NetworkDetailSecondaryEditBottomDialog
import model2.Primary
import model2.SecondaryNetEntity
import app.qos2.EditNetworkFormState
import android.os.Build
import androidx.core.app.NotificationManagerCompat
import com.bradavo.calixapp.RuntimeState
import dialog.ProgressDialog
import networkui.compose.EquipmentRemovePopupUi
import networkui.compose.renderNetworkUi
import java.util.concurrent.TimeUnit
import redesign.NetworkRedesignUI
import uistate.EquipmentUiState
import uistate.NetworkPageUiState
import uistate.VersionInfoUiState
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import app.core.IBaseApplication
import app.theme.HomeScreen
import networkstate.NetworkDevicesUiModel
import networkstate.NetworkSettingsUiModel
import app.theme.HomeScreen as AppTheme

/**
 * View models come from the activity's ViewModelStore, so a by viewModels() delegate and
 * ViewModelProvider(this).get for the same class return one instance. That makes these pairs share
 * state: wifiSettingsViewModel, headerState and colorHexSource; secondaryNetViewModel and
 * networkViewModelLazy; ledSwitchViewModel and networkViewModel; brightnessVm and
 * equipmentViewModel; secondaryViewModel and secondaryNetworkViewModel. Most MutableState fields
 * are read by the page composables, so a write from a collector recomposes the page.
 */
@Suppress("unused")
class MyNetworkActivity : BaseActivity() {
    /**
     * The page's main loader: refreshBlock, selectTab, the heartbeat and the satellite deletes go
     * through it. getDashboardStore(), getDeviceViewModel(), getRefreshController() and
     * deviceRepository all return this same instance.
     */
    private val viewModel: NetworkViewModel by viewModels()
    private val listViewModel: QoSListViewModel by viewModels()
    private val connectionViewModel: QoSConnectionViewModel by viewModels()
    private val errorViewModel: QoSErrorViewModel by viewModels()
    /**
     * Same activity-scoped instance as networkViewModelLazy, so getSecondaryNetViewModel(activity)
     * and getNetworkViewModel() reach one SecondaryNetViewModel and one form state. Its five
     * result flows are collected in startCollectors.
     */
    private val secondaryNetViewModel: SecondaryNetViewModel by viewModels()
    private val userViewModel: UserListViewModel by viewModels()

    /**
     * The add-network view model, the same instance createNetworkRepository() returns, so a state
     * set through it is seen by every other user of that view model.
     */
    private val networkRepository get() = createNetworkRepository()

    /**
     * Written by the nested collectors: true on Result.Loading, false once a Success or Error
     * arrives.
     */
    internal val loadingState = mutableStateOf(false)
    /**
     * Also returned by getDialogState. While true the redesigned page shows
     * ShowSecondaryNetworkDetail. onShowRouterClick raises it for a secondary network, and the
     * list and delayed collectors lower it after a successful add.
     */
    private val advancedState = mutableStateOf(false)
    // The message of the error dialogs.
    internal val pendingState get() = dialogMessage
    /**
     * Raised by the collectors on Result.Error. The else branch of each collector's when lowers it
     * for any Result that is not Success, Error or Loading.
     */
    internal val errorFlagState = mutableStateOf(false)
    private val refreshFlagState = mutableStateOf(false)
    /**
     * Lowered by RefreshStateCollector once a delete succeeds.
     */
    internal val dialogFlagState = mutableStateOf(false)
    /**
     * Holds the secondary network types that NetworkStateCollector copies in from the Wi-Fi
     * settings view model's type flow.
     */
    private val statusState = mutableStateOf(NetworkStatus())
    /**
     * Holds the secondary network types that UserStateCollector copies in from the
     * secondary-network view model's type flow.
     */
    private val deviceState = mutableStateOf(DeviceInformation())

    /**
     * Collects getRouterSatellite and, in separate instances, the secondary network's update and
     * guest-update flows. On success it clears the loading and refresh flags and reloads in a
     * fixed order. refreshBlock rebuilds the page model from the cache, loadDashboardState
     * rebuilds deviceState2, and observeDeviceState reloads the secondary networks under SSO. On
     * error the message goes through resolveErrorMessage, which can also mark the SSID field of
     * three forms.
     */
    private class ConnectionStateCollector(private val activity: MyNetworkActivity) :
        FlowCollector<Result<*>> {
        // Called for each value on the collecting coroutine. lifecycleScope runs on the main
        // dispatcher, so the Compose state writes below happen on the main thread.
        override suspend fun emit(value: Result<*>) {
            handleConnectionState(value)
        }

        private fun handleConnectionState(state: Result<*>) {
            when {
                state is Result.Success<*> -> {
                    activity.loadingState.value = false
                    activity.refreshFlagState.value = false
                    // The page is rebuilt first and the secondary networks last. refreshBlock and
                    // loadDashboardState only read the cache, while observeDeviceState starts
                    // network loads and only does so under SSO.
                    activity.callRefreshBlock()
                    activity.callLoadDashboardState()
                    activity.callObserveDeviceState()
                }

                state is Result.Error -> {
                    activity.loadingState.value = false
                    activity.errorFlagState.value = true
                    // pendingState is dialogMessage, so this text becomes the message of the
                    // redesigned page's error dialogs.
                    activity.pendingState.value =
                        activity.callResolveErrorMessage(state.errorType, state.errorDesc)
                }

                state is Result.Loading -> {
                    activity.loadingState.value = true
                }

                else -> activity.errorFlagState.value = false
            }
        }
    }

    /**
     * Collects the Wi-Fi settings view model's message state. Success does nothing. An error
     * stores the raw errorDesc as the dialog message, without mapping and without raising
     * errorFlagState. Loading clears the spinner rather than showing it.
     */
    private class ErrorStateCollector(private val activity: MyNetworkActivity) :
        FlowCollector<Result<*>> {
        override suspend fun emit(value: Result<*>) {
            handleErrorState(value)
        }

        private fun handleErrorState(state: Result<*>) {
            when (state) {
                is Result.Success<*> -> {

                }

                is Result.Error -> {
                    activity.loadingState.value = false
                    // The server text is shown as it came: an errorDesc of "timeout" becomes the
                    // dialog message "timeout".
                    activity.pendingState.value = state.errorDesc
                }

                is Result.Loading -> {
                    activity.loadingState.value = false
                }

                else -> activity.errorFlagState.value = false
            }
        }
    }

    /**
     * Collects the guest-network add result. On success it closes the secondary detail sheet and
     * records the saved event with the default mode label. It then resets the add form to a blank
     * AddNetworkState and reloads the page, the dashboard state and the secondary networks. Errors
     * are mapped through resolveErrorMessage and raise errorFlagState.
     */
    private class ListStateCollector(private val activity: MyNetworkActivity) :
        FlowCollector<Result<*>> {
        override suspend fun emit(value: Result<*>) {
            handleListState(value)
        }

        private fun handleListState(state: Result<*>) {
            when {
                state is Result.Success<*> -> {
                    activity.loadingState.value = false
                    activity.advancedState.value = false
                    activity.trackPendoEventWithProperties(
                        activity.getString(Strings.networkSavedEvent),
                        mapOf(
                            activity.getString(
                                Strings.modePropertyKey
                            ) to activity.getString(Strings.defaultModeLabel)
                        ),
                    )
                    // Resetting before the reloads means the next opening of AddNetworkPopup
                    // starts from an empty form rather than the guest network just saved.
                    activity.networkRepository.setUiState(AddNetworkState())
                    activity.callRefreshBlock()
                    activity.callLoadDashboardState()
                    activity.callObserveDeviceState()
                }

                state is Result.Error -> {
                    activity.loadingState.value = false
                    activity.errorFlagState.value = true
                    activity.pendingState.value =
                        activity.resolveErrorMessage(state.errorType, state.errorDesc)
                }

                state is Result.Loading -> activity.loadingState.value = true
                else -> activity.errorFlagState.value = false
            }
        }
    }

    /**
     * Collects the secondary network types offered by the Wi-Fi settings view model and keeps them
     * in statusState. Errors go straight to mapGenericError, so no SSID field is marked here.
     */
    private class NetworkStateCollector(private val activity: MyNetworkActivity) :
        FlowCollector<Result<*>> {
        override suspend fun emit(value: Result<*>) {
            handleState(value)
        }

        private fun handleState(state: Result<*>) {
            when {
                state is Result.Success -> {
                    activity.loadingState.value = false
                    activity.statusState.value = activity.statusState.value.copy(
                        secondaryTypeResponse = state.data as SecondaryNetworkTypeResponse?
                    )
                }
                state is Result.Error -> {
                    activity.loadingState.value = false
                    activity.errorFlagState.value = true
                    activity.pendingState.value =
                        activity.mapGenericError(state.errorType, state.errorDesc)
                }
                state is Result.Loading -> activity.loadingState.value = true
                else -> activity.errorFlagState.value = false
            }
        }
    }

    /**
     * Collects the secondary-network add result. A success waits 2 s before hiding the spinner,
     * then records the saved event with the mode label of the added network's type. It then resets
     * the add form through loadStates and reloads in the same order as ConnectionStateCollector.
     * An error sets the message but leaves errorFlagState as it is.
     */
    private class DelayedStateCollector(private val activity: MyNetworkActivity) :
        FlowCollector<Result<*>> {
        override suspend fun emit(value: Result<*>) {
            handleDelayedState(value)
        }

        private suspend fun handleDelayedState(state: Result<*>) {
            when (state) {
                is Result.Success -> {
                    // The delay suspends this collector, so the spinner stays up for 2 s and the
                    // flow's next value is handled only after it.
                    delay(2000)
                    activity.loadingState.value = false
                    activity.advancedState.value = false
                    activity.trackPendoEventWithProperties(
                        activity.getString(Strings.networkSavedEvent),
                        mapOf(
                            activity.getString(
                                Strings.modePropertyKey
                            ) to activity.secondaryNetViewModel.getModeLabel(
                                activity,
                                (state.data as SecondaryAddResponse?)?.type ?: 0
                            )
                        ),
                    )
                    // loadStates runs first, so the form is blank with the default time window
                    // before refreshBlock and the other reloads start.
                    activity.callLoadStates()
                    activity.callRefreshBlock()
                    activity.callLoadDashboardState()
                    activity.callObserveDeviceState()
                }

                is Result.Error -> {
                    activity.loadingState.value = false
                    activity.pendingState.value =
                        activity.callResolveErrorMessage(state.errorType, state.errorDesc)
                }

                is Result.Loading -> activity.loadingState.value = true
                else -> activity.errorFlagState.value = false
            }
        }
    }

    /**
     * Collects the secondary-network delete result in startCollectors; collectFlows uses a
     * different, package-qualified RefreshStateCollector. After a 2 s pause a success hides the
     * spinner, closes the dialogs and records the refreshed event with the mode of network. It
     * then rebuilds the page with refreshBlock only. It reads activity.network, which
     * onShowRouterClick assigns, so a success before any network was picked throws
     * UninitializedPropertyAccessException.
     */
    private class RefreshStateCollector(private val activity: MyNetworkActivity) :
        FlowCollector<Result<*>> {
        override suspend fun emit(value: Result<*>) {
            handleRefreshState(value)
        }

        private suspend fun handleRefreshState(state: Result<*>) {
            when (state) {
                is Result.Success<*> -> {
                    delay(2000)
                    activity.loadingState.value = false
                    activity.refreshFlagState.value = false
                    activity.dialogFlagState.value = false
                    activity.trackPendoEventWithProperties(
                        activity.getString(Strings.networkRefreshedEvent),
                        mapOf(
                            activity.getString(Strings.modePropertyKey) to activity.secondaryNetViewModel
                                .getModeLabel(activity, activity.network.type)
                        ),
                    )
                    activity.callRefreshBlock()
                }

                is Result.Error -> {
                    activity.loadingState.value = false
                    activity.errorFlagState.value = true
                    activity.pendingState.value =
                        activity.mapGenericError(state.errorType, state.errorDesc)
                }

                is Result.Loading -> activity.loadingState.value = true
                else -> activity.errorFlagState.value = false
            }
        }
    }

    /**
     * Collects the secondary-network view model's type flow and copies a non-null payload into
     * deviceState.
     */
    private class UserStateCollector(private val activity: MyNetworkActivity) :
        FlowCollector<Result<*>> {
        override suspend fun emit(value: Result<*>) {
            handleUserState(value)
        }

        private fun handleUserState(state: Result<*>) {
            when {
                state is Result.Success -> {
                    activity.loadingState.value = false
                    val networkData = state.data as SecondaryNetworkTypeResponse?
                    val updatedDeviceState = networkData?.let { netResponse ->
                        activity.deviceState.value.copy(
                            secondaryTypeResponse = netResponse
                        )
                    }
                    activity.deviceState.value = updatedDeviceState!!
                }

                state is Result.Error -> {
                    activity.loadingState.value = false
                    activity.errorFlagState.value = true
                    activity.pendingState.value =
                        activity.mapGenericError(state.errorType, state.errorDesc)
                }

                state is Result.Loading -> activity.loadingState.value = true
                else -> activity.errorFlagState.value = false
            }
        }
    }

    private var cacheStore: CacheStore? = null
    /**
     * The network picked on the redesigned page. onShowRouterClick assigns it, and the detail and
     * edit sheets, getViewModel and RefreshStateCollector read it, so none of them may run before
     * a pick.
     */
    private lateinit var network: Network2
    /**
     * Assigned in initFeatures. AddNetworkPopup, refreshDetails and the secondary sheets read it,
     * so they rely on initFeatures having run.
     */
    private lateinit var dateAndTimeFormat: DateAndTimeFormat
    /**
     * Set by each composition of MyNetworksReDesignPage to whether an entry is being edited or
     * selected, and passed on as the sheets' loading flag. As a plain var, a change reaches a
     * sheet only when that sheet recomposes.
     */
    private var autoRefresh = false
    /**
     * Updated with the router map of each settings dashboard state in collectAllFlows.
     */
    private var networkRouterList: DashboardRouterMapModel? = null
    private var deleteSsidId = ""
    /**
     * Also reachable as dashboardController. collectAllFlows copies its dashboardState into the
     * tab, refresh and error fields.
     */
    private val settingsVm: NetworkSettingsViewModel by viewModels()

    /**
     * Also returned by getSettingsViewModel and getWifiConfigViewModel. The primary-network edit
     * sheet reads and writes its UI state.
     */
    private val wifiConfigViewModel: WifiConfigViewModel by viewModels()
    /**
     * Same instance as the secondaryNetworkViewModel lazy below.
     */
    private val secondaryViewModel: SecondaryNetworkViewModel by viewModels()
    /**
     * Same instance as networkViewModel and getEquipmentDetailsViewModel(activity).
     */
    private val ledSwitchViewModel: LedSwitchViewModel by viewModels()
    /**
     * Same instance as headerState, colorHexSource and createNetworkRepository(), so SSID errors
     * written here show on the add-network form.
     */
    private val wifiSettingsViewModel: WifiSettingsViewModel by viewModels()
    /**
     * Same instance as equipmentViewModel and getEquipmentViewModel(activity).
     */
    private val brightnessVm: LedBrightnessViewModel by viewModels()
    /**
     * Loads the picked equipment's details in refreshState. Its detail flow is collected by
     * EquipmentStateCollector, and its network state by observeNetworkEvents.
     */
    private val equipmentVm: EquipmentViewModel by viewModels()
    internal val routerViewModel: RouterViewModel by viewModels()

    /**
     * The initial value reads ssoState during construction. onCreate replaces this state with one
     * built from connectivityState.value, and selectedDevice and getNetworkUiModel4 return
     * whichever state is current.
     */
    internal var networkDetailState = mutableStateOf(
        NetworkDetailUiModel(isBradavoDevice = uiFlagState.value)
    )
    /**
     * Replaced in onCreate the same way. The primary network collector copies the primary SSID
     * response into it, and configured and getNetworkUiModel5 read it.
     */
    internal var networkEditDetailState = mutableStateOf(NetworkEditUiModel(isBradavoDevice = uiFlagState.value))
    /**
     * Read only through networkConfig, which builds the add popup's band, type and menu options
     * from it.
     */
    private var addNetworkState = mutableStateOf(AddNetworkUiModel(null))
    private var networkState = mutableStateOf(NetworkUiModel(null))
    /**
     * Replaced in onCreate with a model holding an image loader and the cached features and
     * dashboard. onShowRouterClick stores the picked secondary network's id in it.
     */
    private var secondaryNetworkDetailsState = mutableStateOf(SecondaryNetworkDetailsUiModel(null))
    private var editSecondaryNetworkState = mutableStateOf(EditSecondaryNetworkUiModel(null))
    /**
     * Created on first use from the activity's ViewModelStore and returned by
     * getEquipmentViewModelInstance.
     */
    private val deviceList = lazy {
        ViewModelProvider(this).get(DeviceListViewModel::class.java)
    }
    /**
     * onShowEquipmentClick writes the picked router id and MAC into it, and
     * EquipmentDetailBottomSheet builds its info rows from it.
     */
    private var equipmentAdditionalDetailsState =
        mutableStateOf(ViewEquipmentAdditionalDetailsUiModel(isBradavoDevice = uiFlagState.value))
    private var showAdvancedState = mutableStateOf(false)
    private var showWirelessExpertState = mutableStateOf(false)
    /**
     * Raised by the equipment sheet's reboot button. While true the sheet shows RebootDialog,
     * whose dismiss and cancel lower it.
     */
    private var isDeleting = mutableStateOf(false)
    private var isDeletingMainNetworkState = mutableStateOf(false)
    /**
     * collectAllFlows writes the settings dashboard and Wi-Fi config error messages here.
     */
    private var dialogMessageState = mutableStateOf("")
    /**
     * The legacy tab index, 0 to 3, that refreshBlock and selectTab branch on. The settings
     * dashboard state overwrites it in collectAllFlows.
     */
    private var tabState = mutableIntStateOf(0)
    /**
     * Replaced by each Wi-Fi config dialog state in collectAllFlows. The redesigned page's error
     * dialog buttons reset onConfirm to a no-op.
     */
    private var onConfirm: () -> Unit = {}
    private var onCancel: () -> Unit = {}
    private var dashboardAvailabilityModel = DashboardAvailabilityModel()
    /**
     * True while the settings dashboard reports a refresh or an initial load. refreshState raises
     * it through the refreshing alias.
     */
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
        // The message checks run before the status codes, so a "ssid already exists" message
        // returned with code 406 still gives the already-exists text. Code 100 returns the server
        // message unchanged, and any code not matched here falls through to mapGenericError.
        return when {

            // All three form view models get the same SSID error, so whichever of the secondary,
            // add or primary forms is open shows it under its SSID field.
            message.contains("ssid already exists", ignoreCase = true) -> {
                val msg = Strings.ssidAlreadyExists
                secondaryNetViewModel.state =
                    secondaryNetViewModel.state.copy(ssidError = UiText.ResourceString(msg))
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
            // Matching is a case-insensitive substring search, so the server text may carry
            // anything around these phrases. The two- and four-network limits map to different
            // messages.
            message.contains("addGuestWifi] already has 2 guest wifis, so can NOT add anymore", ignoreCase = true) -> {
                application.getString(Strings.guestWifiLimitTwo)
            }
            message.contains("missing input params, need guest wifi info to add", ignoreCase = true) -> {
                application.getString(Strings.missingGuestWifiInfo)
            }
            message.contains("[addGuestWifi] already has 4 guest wifis, so can NOT add anymore", ignoreCase = true) -> {
                getString(Strings.guestWifiLimitFour)
            }
            // A 409 with no recognised text is treated as a duplicate SSID and marks the three
            // forms as above.
            code == 409 -> {
                val msg = Strings.ssidAlreadyExists
                wifiConfigViewModel.getUiState().value =
                    wifiConfigViewModel.getUiState().value.copy(ssidError = UiText.ResourceString(msg))
                secondaryNetViewModel.state =
                    secondaryNetViewModel.state.copy(ssidError = UiText.ResourceString(msg))
                wifiSettingsViewModel.setUiState(
                    wifiSettingsViewModel.getUiState().copy(ssidError = UiText.ResourceString(msg))
                )
                getString(msg)
            }
            // A 406 marks the SSID as not acceptable on the same three forms.
            code == 406 -> {
                val msg = Strings.ssidNotAcceptable
                wifiConfigViewModel.getUiState().value =
                    wifiConfigViewModel.getUiState().value.copy(ssidError = UiText.ResourceString(msg))
                wifiSettingsViewModel.setUiState(
                    wifiSettingsViewModel.getUiState().copy(ssidError = UiText.ResourceString(msg))
                )
                secondaryNetViewModel.state =
                    secondaryNetViewModel.state.copy(ssidError = UiText.ResourceString(msg))
                getString(msg)
            }
            code == 100 -> {
                message
            }
            else -> mapGenericError(code, message)
        }
    }

    /**
     * In edit mode only the primary SSID is reloaded and the method returns. Otherwise the SSID
     * pool is created and the feature properties are loaded with the Apigee token, client id,
     * serial number and org.
     */
    private fun clearBlock() {
        if (wifiConfigViewModel.isEditMode()) {
            wifiConfigViewModel.loadPrimarySsid()
            return
        }
        wifiConfigViewModel.createSsidPool(accessToken2, apigeeClientId, serialNumber2, orgId2)

        wifiConfigViewModel.loadFeatureProperties(accessToken2, apigeeClientId, serialNumber2)

    }

    /**
     * Copies the settings dashboard state and the Wi-Fi config view model's router info, dialog,
     * error and widget states into this activity's fields and the tag manager, one coroutine per
     * flow.
     */
    private fun collectAllFlows() {

        lifecycleScope.launch {
            settingsVm.dashboardState.collect { state ->
                isRefreshingState.value = state.isRefreshing || state.isInitialLoading
                tabState.intValue = state.tabIndex
                networkRouterList = state.routerMap
                dialogMessageState.value = state.errorMessage
            }
        }

        lifecycleScope.launch {
            // Each router info value resends the analytics identifiers: the token as tenant id,
            // the org, and the router's model number and partner id.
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
            // The latest dialog state's actions replace the stored ones, so a confirm or cancel
            // runs the most recent pair.
            wifiConfigViewModel.dialogState.collect { state ->
                onConfirm = state.onConfirm
                onCancel = state.onDismiss
            }
        }

        lifecycleScope.launch {
            wifiConfigViewModel.errorState.collect { state ->
                dialogMessageState.value = state.errorMessage
            }
        }

        lifecycleScope.launch {
            // The widget state is sent as a one-entry string map: an active widget gives
            // "isWidgetActive" to "true".
            wifiConfigViewModel.widgetState.collect { state ->
                getTagManager().setIsWidgetActive(getWidgetRequestBody(state))
            }
        }
    }

    /**
     * Assigned first thing in onCreate, so every reader of the cached "ROUTER_MAP", "FEATURES",
     * "DASHBOARD" and "ROUTER_MODELS" entries must run after that. The page also writes
     * "RUNTIME_STATE_ONBOARD_FLOW" and "SATELLITE_ADD" into it before starting other pages.
     */
    internal lateinit var runtimeState: CacheStore
    private var dashboardAvailability: DashboardAvailabilityModel? = null
    /**
     * The model both pages render. refreshBlock rebuilds it from the cache, and the primary and
     * secondary network collectors copy their responses into it. onCreate replaces the whole
     * MutableState.
     */
    internal var equipmentList: MutableState<NetworkUiModel> = mutableStateOf(NetworkUiModel())

    // Fills the screen state from the cached runtime state or reloads it through the view model, per tab.
    private fun refreshBlock() {
        val isRedesignEnabledInstance = isRedesignEnabled
        val isRedesignEnabled = isRedesignEnabledInstance
        // The redesigned page has no tabs. Every call runs the tab-0 loads and then the tab-1
        // status loads, whatever tabState holds.
        if (isRedesignEnabled) {
            // Under SSO the cached models fill the page and the router-map API loads the rest.
            // Otherwise the Apigee device info is fetched with the activity's token, org, client
            // id and serial number, and the networks come from refreshDashboard.
            if (connectivityStateLazy.value) {
                val it = equipmentList.value
                // Each is check turns a missing or differently typed cache entry into an empty
                // default model. An empty cache therefore gives blank sections instead of a
                // ClassCastException.
                val copy = it.copy(
                    dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                        "DASHBOARD"
                    ) as DashboardResponseModel else DashboardResponseModel(),
                    features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) runtimeState.get(
                        "FEATURES"
                    ) as DashboardAvailabilityModel else DashboardAvailabilityModel(),
                    routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) runtimeState.get(
                        "ROUTER_MAP"
                    ) as DashboardRouterMapModel else DashboardRouterMapModel(),
                    menu = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) runtimeState.get(
                        "ROUTER_MODELS"
                    ) as DashboardMenuListModel else DashboardMenuListModel()
                )
                equipmentList.value = copy
                // The dashboard is the cached one above: a load of it would end in this block again
                // (ResetStateCollector), without end.
                viewModel.loadApplicationId()
                viewModel.loadRouterMap()
                viewModel.loadPrimaryNetwork()
                viewModel.loadSecondaryNetworkList()
            } else {
                viewModel.fetchDeviceInfo(
                    apigeeToken = accessToken2,
                    orgId = orgId2,
                    clientId = apigeeClientId,
                    fsanNumber = serialNumber2
                )
                refreshDashboard()
            }
            // The second SSO check picks the status load: loadRouterMapStatus on the router-map
            // path, fetchDeviceStatus with the Apigee ids otherwise.
            if (connectivityStateLazy.value) {
                val it = equipmentList.value
                val copy = it.copy(
                    dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                        "DASHBOARD"
                    ) as DashboardResponseModel else DashboardResponseModel(),
                    features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) runtimeState.get(
                        "FEATURES"
                    ) as DashboardAvailabilityModel else DashboardAvailabilityModel(),
                    routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) runtimeState.get(
                        "ROUTER_MAP"
                    ) as DashboardRouterMapModel else DashboardRouterMapModel(),
                    menu = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) runtimeState.get(
                        "ROUTER_MODELS"
                    ) as DashboardMenuListModel else DashboardMenuListModel()
                )
                equipmentList.value = copy
                viewModel.loadRouterMapStatus()
            } else {
                viewModel.fetchDeviceStatus(
                    apigeeToken = accessToken2,
                    clientId = apigeeClientId,
                    fsanNumber = serialNumber2
                )
            }
        } else if (tabState.value == 0) {
            // Legacy tab 0 does the same loads as the first half of the redesigned branch.
            if (connectivityStateLazy.value) {
                val it = equipmentList.value
                val copy = it.copy(
                    dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                        "DASHBOARD"
                    ) as DashboardResponseModel else DashboardResponseModel(),
                    features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) runtimeState.get(
                        "FEATURES"
                    ) as DashboardAvailabilityModel else DashboardAvailabilityModel(),
                    routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) runtimeState.get(
                        "ROUTER_MAP"
                    ) as DashboardRouterMapModel else DashboardRouterMapModel(),
                    menu = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) runtimeState.get(
                        "ROUTER_MODELS"
                    ) as DashboardMenuListModel else DashboardMenuListModel()
                )
                equipmentList.value = copy
                // The dashboard is the cached one above: a load of it would end in this block again
                // (ResetStateCollector), without end.
                viewModel.loadApplicationId()
                viewModel.loadRouterMap()
                viewModel.loadPrimaryNetwork()
                viewModel.loadSecondaryNetworkList()
            } else {
                viewModel.fetchDeviceInfo(
                    apigeeToken = accessToken2,
                    orgId = orgId2,
                    clientId = apigeeClientId,
                    fsanNumber = serialNumber2
                )
                // The networks of the page: the operator SSIDs of the SSID pool.
                refreshDashboard()
            }
        } else if (tabState.value == 1) {
            // Legacy tab 1 refreshes the router status only.
            if (connectivityStateLazy.value) {
                val it = equipmentList.value
                val copy = it.copy(
                    dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                        "DASHBOARD"
                    ) as DashboardResponseModel else DashboardResponseModel(),
                    features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) runtimeState.get(
                        "FEATURES"
                    ) as DashboardAvailabilityModel else DashboardAvailabilityModel(),
                    routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) runtimeState.get(
                        "ROUTER_MAP"
                    ) as DashboardRouterMapModel else DashboardRouterMapModel(),
                    menu = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) runtimeState.get(
                        "ROUTER_MODELS"
                    ) as DashboardMenuListModel else DashboardMenuListModel()
                )
                equipmentList.value = copy
                viewModel.loadRouterMapStatus()
            } else {
                viewModel.fetchDeviceStatus(
                    apigeeToken = accessToken2,
                    clientId = apigeeClientId,
                    fsanNumber = serialNumber2
                )
            }
        } else if (tabState.value == 2) {
            // Tab 2 ignores the SSO state: it rebuilds from the cache, loads the router map and
            // marks NetworkViewModel's data as loaded. A tab index other than 0 to 3 makes this
            // method do nothing.
            val it = equipmentList.value
            val copy = it.copy(
                dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                    "DASHBOARD"
                ) as DashboardResponseModel else DashboardResponseModel(),
                features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) runtimeState.get(
                    "FEATURES"
                ) as DashboardAvailabilityModel else DashboardAvailabilityModel(),
                routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) runtimeState.get(
                    "ROUTER_MAP"
                ) as DashboardRouterMapModel else DashboardRouterMapModel(),
                menu = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) runtimeState.get(
                    "ROUTER_MODELS"
                ) as DashboardMenuListModel else DashboardMenuListModel()
            )
            equipmentList.value = copy
            viewModel.loadRouterMap()
            viewModel.setDataLoaded(true)
        } else if (tabState.value == 3) {
            val it = equipmentList.value
            val copy = it.copy(
                dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) runtimeState.get(
                    "DASHBOARD"
                ) as DashboardResponseModel else DashboardResponseModel(),
                features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) runtimeState.get(
                    "FEATURES"
                ) as DashboardAvailabilityModel else DashboardAvailabilityModel(),
                routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) runtimeState.get(
                    "ROUTER_MAP"
                ) as DashboardRouterMapModel else DashboardRouterMapModel(),
                menu = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) runtimeState.get(
                    "ROUTER_MODELS"
                ) as DashboardMenuListModel else DashboardMenuListModel()
            )
            equipmentList.value = copy
            // Tab 3 rebuilds the state and loads the device list with an empty type, so all
            // devices. No show step runs for this tab.
            viewModel.loadDeviceList("")
        }
    }

    /** Dashboard controller */
    internal val dashboardController get() = settingsVm
    /**
     * Koin's inject() is lazy, so the store is resolved on first access. shareWifiCredentials
     * reads its wifiDetails, and observeEquipmentFlow collects its equipment state.
     */
    private val store: DashboardStore by getKoin().inject()
    private lateinit var dashboardNoServiceConfig: DashboardAvailabilityModel
    private var equipmentRemovedFlag = mutableStateOf(false)
    private lateinit var deviceState3: MutableState<EditDeviceNameDialogState>
    /**
     * loadDashboardState assigns it in onCreate and again after each reload, replacing the
     * MutableState itself. ShowSecondaryNetworkEdit reads its flags, so it must not compose before
     * onCreate has run.
     */
    private lateinit var deviceState2: MutableState<SecondaryNetworkDetailsUiModel>
    /**
     * When true, selectTab and onSubmitClicked take the router-map loads without ids. It starts
     * false.
     */
    private var configState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Lowered when the equipment sheet is dismissed.
     */
    internal var dialogState: MutableState<Boolean> = mutableStateOf(false)
    private lateinit var messageState: MutableState<DevicesUiModel>
    private lateinit var progressState: MutableState<Boolean>
    private lateinit var busyState: MutableState<Boolean>

    /**
     * An empty activityName starts nothing. Home is opened with CLEAR_TOP and SINGLE_TOP, so an
     * existing home instance is brought forward and the activities above it are finished. Any
     * other action only reuses an instance already on top.
     */
    private fun launchActionIntent(tab: TabModel) {
        if (tab.activityName.isNotEmpty()) {
            // setPackage limits the implicit intent to this app's own activities.
            val intent = Intent(tab.activityName).setPackage(packageName)
            if (tab.activityName == "com.bradavo.home.HOME_PAGE")
                intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
            else
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP)
            startActivity(intent)
        }
    }
    /**
    - The function navigates to different sections (pages/screens) of the application
    - based on which tab (bottom navigation menu item) the user selects.
     */
    private fun navigateToSection(tab: BottomMenuItem) {
        // Each item opens its page by an action limited to this app. Any other menu item does
        // nothing.
        when (tab) {
            BottomMenuItem.HOME -> {
                startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
            }
            BottomMenuItem.PEOPLE -> {
                startActivity(Intent("com.bradavo.peopleui.PEOPLE_ACTIVITY").setPackage(packageName))
            }
            BottomMenuItem.PLACES -> {
                startActivity(Intent("com.bradavo.placesui.PLACE_LIST_ACTIVITY").setPackage(packageName))
            }
            BottomMenuItem.THINGS -> {
                startActivity(Intent("com.bradavo.thingsui.THINGS_PAGE").setPackage(packageName))
            }
            BottomMenuItem.SETTINGS -> {
                startActivity(Intent("com.bradavo.settingsui.SETTING_PAGE").setPackage(packageName))
            }
            else -> {}
        }
    }

    /**
     * Observe state flows from controller
     */
    private fun observeStateFlows() {
        // Each flow gets its own coroutine because collect suspends for as long as the flow is
        // active. A second collect in the same launch would never start. All four are cancelled
        // with the activity's lifecycle.
        lifecycleScope.launch {
            (dashboardController.getNetworkListFlow() as Flow<Result<NetworkListResponse>>).collect(PrimaryOperatorStateCollector(this@MyNetworkActivity))
        }

        lifecycleScope.launch {
            (dashboardController.getFeaturePropertiesFlow() as Flow<Result<DeviceFeatureResponse>>).collect(SecondaryOperatorStateCollector(this@MyNetworkActivity))
        }

        lifecycleScope.launch {
            (dashboardController.getPassphraseFlow() as Flow<Result<ApigeeNetworkPasswordResponse>>).collect(QosStateCollector(this@MyNetworkActivity))
        }

        lifecycleScope.launch {
            // The primary network saved without SSO (the SSID pool): the edit sheet closes and the list reloads.
            getSettingsViewModel().getApigeeNetworkUpdateFlow().collect { result ->
                if (result is Result.Success<*>) {
                    // isUnlinkClicked is showEthernetSection, so lowering it removes
                    // ShowPrimaryNetworkEdit from the redesigned page before the lists reload.
                    isUnlinkClicked.value = false
                    refreshDashboard()
                }
            }
        }
    }

    /**
     * Runs after an Apigee device-info load in refreshBlock, after a successful primary-network
     * update, and when a primary network is opened on the redesigned page.
     */
    private fun refreshDashboard() {
        dashboardController.updateSsoState(
            ssoState.value as Boolean?,
        )
        // The SSO path loads the router's primary SSID and encryption types. Otherwise the SSID
        // pool loads with the current token, client, serial number and org.
        if (dashboardController.isDataLoaded()) {

            ((application) as IBradavoApplication).logger.log("rtrtjyuyumyu", "sadaca")
            // When the settings view model reports its data as loaded, only the primary SSID and
            // encryption types are fetched, without ids. Otherwise the SSID pool and feature
            // properties are fetched with the token, client id, serial number and org.
            dashboardController.fetchPrimarySsid()
            dashboardController.fetchEncryptionType()
        } else {
            dashboardController.fetchSsidPool(accessToken2, apigeeClientId, serialNumber2, orgId2)
            dashboardController.fetchFeatureProperties(accessToken2, apigeeClientId, serialNumber2)
        }
    }

    /**
     * A long press on legacy equipment logs the item, opens the removal popup and keeps the item's
     * MAC address. The popup's delete then sends the first router's id with that MAC.
     */
    private fun handleEquipmentRemoval(equipmentList: EquipmentListModel) {
        ((application) as IBradavoApplication).logger.log(
            "equipment",
            "Remove equipment $equipmentList"
        )
        isPopupOpen.value = true
        equipmentId = equipmentList.macAddr
    }

    /**
     * Only a message equal to the corrupted-token text, ignoring case, gets its own string. equals
     * is used, so any extra text around it falls through to mapGenericError.
     */
    private fun translateErrorMessage(errorCode: Int, rawMessage: String): String {
        return if (rawMessage.equals("Your token is corrupted, user information can not be found", ignoreCase = true)) {
            getString(Strings.tokenCorrupted)
        } else {
            mapGenericError(errorCode, rawMessage)
        }
    }

    /**
     * Observe equipment state flow from the store
     */
    private fun observeEquipmentFlow() {
        lifecycleScope.launch {
            // ResultStateCollector also collects the Servify detail in collectFlows, as a separate
            // instance.
            store.equipmentState.collect(ResultStateCollector(this@MyNetworkActivity))
        }
    }

    /**
     * Load and initialize dashboard state from CacheStore
     */
    private fun loadDashboardState() {
        // A fresh default format is built here rather than using dateAndTimeFormat, which
        // initFeatures assigns later.
        val defaultDataTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(this).build()

        val features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
            (runtimeState.get("FEATURES") as DashboardAvailabilityModel)
        } else {
            DashboardAvailabilityModel()
        }

        val details = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
            (runtimeState.get("DASHBOARD") as DashboardResponseModel)
        } else {
            DashboardResponseModel()
        }

        deviceState2 = mutableStateOf(
            SecondaryNetworkDetailsUiModel(defaultDataTimeFormat, details, features)
        )
    }

    /**
     * This stays empty until an equipment removal or a pick on the page stores that item's MAC address.
     */
    private var equipmentId = ""

    /**
     * Service names are compared ignoring case. "CIEP", "MYCOMMIQ" and "CIES" open the global
     * service page with the display and key names. "arlo" and "servify" open their pages with the
     * reference id and email held in equipmentList. Any other name opens the RG service page with
     * its key only, and "Arlo" opens the Arlo list.
     */
    private fun openServicePage(item: ServiceListModel) {

        if (item.serviceName.equals("CIEP", true)
            || item.serviceName.equals("MYCOMMIQ", true)
            || item.serviceName.equals("CIES", true)
        ) {
            val intent = Intent("com.bradavo.networksui.GLOBAL_SERVICE_PAGE").setPackage(packageName)
            intent.putExtra("serviceDisplayName", item.serviceDisplayName)
            intent.putExtra("serviceKeyName", item.serviceName)
            startActivity(intent)
        } else if (item.serviceName.equals("arlo", true)) {
            val intent = Intent("com.bradavo.networksui.ARLO_LIST_PAGE").setPackage(packageName)
            intent.putExtra("arloRefId",  equipmentList.value.arloRefId)
            intent.putExtra("arloRefEmail", equipmentList.value.arloRefEmail)
            startActivity(intent)
        } else if(item.serviceName.equals("servify", true)){
            val intent = Intent("com.bradavo.networksui.SERVIFY_PAGE")
            intent.setPackage(packageName)
            intent.putExtra("servifyRefId",  equipmentList.value.servifyRefId)
            intent.putExtra("servifyRefEmail", equipmentList.value.servifyRefEmail)
            startActivity(intent)
        }
        else {
            val intentObj = Intent("com.bradavo.networksui.RG_SERVICE")
            intentObj.setPackage(packageName)
            intentObj.putExtra("serviceKeyName", item.serviceName)
            startActivity(intentObj)
        }
    }

    /**
     * The shared text uses the given SSID, password and security. The QR code takes its security
     * and password from the primary network response in equipmentList, and only the SSID from the
     * arguments.
     */
    private fun shareWifiDetails(ssid: String, password: String, security: String) {
        val sb = StringBuilder()
        sb.append(getString(Strings.shareGreeting))
        sb.append("\n")
        sb.append(getString(Strings.shareIntro))
        sb.append("\n")
        sb.append(getString(Strings.shareWifiTitle))
        sb.append("\n")
        sb.append("SSID : $ssid")
        sb.append("\n")
        // The password line is added only for a secured network: a security of "0" or an empty one
        // leaves it out.
        if (security.isNotEmpty() && !security.equals("0", ignoreCase = true)) {
            sb.append("${getString(Strings.passwordLabel)} $password")
            sb.append("\n")
        }
        val textToShare = sb.toString()

        val routerSsidPrimaryResponse = equipmentList.value.routerSsidPrimaryResponse
        // An encrypt type of "0" gives an open "nopass" code with an empty password. Any other
        // value, or no response, gives "WPA".
        val encryptionMethod =
            if (routerSsidPrimaryResponse?.primary?.encryptType == "0")
                "nopass"
            else "WPA"
        val password = if (routerSsidPrimaryResponse?.primary?.encryptType == "0")
            ""
        else
            routerSsidPrimaryResponse?.primary?.password

        // Wi-Fi network QR code payload
        val qrCode = "WIFI:T:$encryptionMethod;S:${escapeWifiField(ssid)};P:${escapeWifiField("$password")};;"

        // A square of 512 by 512 pixels.
        val bitmapImage = createQrBitmap(qrCode, 512)

        val uri: Uri = saveQrCodeToGallery(bitmapImage)

        // The text and the QR image travel in one ACTION_SEND, and the read grant lets the
        // receiving app open the image URI.
        val share = Intent(Intent.ACTION_SEND).apply {
            putExtra(Intent.EXTRA_TEXT, textToShare)
            putExtra(Intent.EXTRA_STREAM, uri)
            type = "image/jpeg"
            putExtra(Intent.EXTRA_SUBJECT, getString(Strings.shareWifiTitle))
            addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        }
        startActivity(Intent.createChooser(share, getString(Strings.shareChooserTitle)))
    }

    /**
     * Shares the network held in the dashboard store. A guest network (type 1) with a schedule
     * adds its start and end times in the given format's pattern. A security type of 0 means open:
     * no password line and a "nopass" QR code. The subject is the guest, secondary or plain Wi-Fi
     * one for type 1, type 2 and any other type.
     */
    private fun shareWifiCredentials(dateAndTimeFormat: DateAndTimeFormat) {

        var dateToShare =
            "\n" + "${getString(Strings.shareGreeting)}" + "\n" + "\n" + "${getString(Strings.shareIntro)}" + "\n" + "\n" + "${getString(Strings.shareNetworkDetails)}" + "\n" + "\n"
        if (store.wifiDetails.networkType == 1 && !store.wifiDetails.hasNoSchedule) {
            dateToShare =
                dateToShare + "${getString(Strings.startTimeLabel)}" + " " + dateAndTimeFormat.format(
                    store.wifiDetails.schedule.startTime, dateAndTimeFormat.pattern
                ) + "\n" + "${getString(Strings.endTimeLabel)}" + " " + dateAndTimeFormat.format(
                    store.wifiDetails.schedule.endTime, dateAndTimeFormat.pattern
                ) + "\n"
        }
        var textToShare =
            dateToShare + "SSID : ${store.wifiDetails.ssid}"
        if (store.wifiDetails.securityType != 0) {
            textToShare =
                textToShare + "\n" + "${getString(Strings.passwordLabel)}" + " " + store.wifiDetails.password
        }
        // Wi-Fi network QR code payload
        val qrCode =
            String.format("WIFI:S:%1\$s;T:%2\$s;P:%3\$s;;", escapeWifiField(store.wifiDetails.ssid),
                if (store.wifiDetails.securityType == 0) "nopass" else "WPA",
                if (store.wifiDetails.securityType == 0) "" else escapeWifiField(store.wifiDetails.password)
            )

        val bitmapImage =
            createQrBitmap(
                qrCode,
                512
            )
        val uri: Uri =
            saveQrCodeToGallery(
                bitmapImage
            )
        val share = Intent(Intent.ACTION_SEND)
        share.putExtra(Intent.EXTRA_TEXT, textToShare)
        share.putExtra(Intent.EXTRA_STREAM, uri)
        share.type = "image/jpeg"

        if (store.wifiDetails.networkType == 1) {
            share.putExtra(Intent.EXTRA_SUBJECT, getString(Strings.guestWifiSubject))
        } else if (store.wifiDetails.networkType == 2) {
            share.putExtra(Intent.EXTRA_SUBJECT, getString(Strings.secondaryWifiSubject))
        } else {
            share.putExtra(Intent.EXTRA_SUBJECT, getString(Strings.wifiSubject))
        }

        share.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)
        startActivity(Intent.createChooser(share, getString(Strings.shareChooserTitle)))
    }
    /**
     * Raised by the equipment sheet's rename button. While true the rename sheet shows, and that
     * sheet's dismiss lowers it.
     */
    private var confirmState: MutableState<Boolean> = mutableStateOf(false)
    // The add-network page model: the band, network type and security options and the feature checks.
    private val networkConfig get() = addNetworkState
    /**
     * Null until setOnDismiss runs. getOnDismiss then returns a no-op, so the dialog button has an
     * action either way.
     */
    private var onDismiss: (() -> Unit)? = null
    /**
     * Raised when a selected band chip is cleared in AddNetworkPopup. It shows the limit-reached
     * popup, whose close lowers it.
     */
    private var showColorSheet: MutableState<Boolean> = mutableStateOf(false)
    private var isShowToast = false

    /**
     * Renders the add-network sheet from the form state in the Wi-Fi settings view model and the
     * options built by networkConfig. The sheet stays open until its dismiss, which also lowers
     * showAddNetworkPopup and resets the form. It reads dateAndTimeFormat, so initFeatures must
     * have run.
     */
    @Composable
    private fun AddNetworkPopup() {
        // Remembered for as long as this popup stays in the composition, so a recomposition keeps
        // it open until dismiss lowers it.
        var isFromFilter by remember { mutableStateOf(true) }
        val title = stringResource(R.string.add_network_title)
        val subTitle = stringResource(R.string.add_network_subtitle)
        val isDeviceReady = isFromFilter
        val isDisableButton = isCustomBuild()
        // Theme mode 2 forces the dark palette and 1 the light one, regardless of the system setting
        val isDarkTheme = getThemeState().themeMode == 2 || (getThemeState().themeMode != 1 && isSystemInDarkTheme())
        val routerList = networkConfig.value.buildBandItems(this)
        val addNetworkUiModel = networkRepository.getUiState()
        val onSecurityTypeSelected = networkRepository::setFlagOne
        val channelItems = networkConfig.value.buildTypeOptions(
            this,
            networkRepository.getUiState().networkType,
        )
        val onNetworkTypeSelected = networkRepository::setFlagThree
        val showChannels = networkConfig.value.isFeatureEnabled()
        val channelListItem = networkConfig.value.buildMenuItems(this)
        val upgradeDowngradeDateSelected = networkRepository.getBandLabel(this)
        val showSchedule = networkConfig.value.isFeatureSetAvailable()
        val onStartDateSelected = networkRepository::setStartDate
        val onEndDateSelected = networkRepository::setEndDate
        val onStartTimeSelected = networkRepository::setStartTime
        val onEndTimeSelected = networkRepository::setEndTime
        // true means always on, which the view model stores as not scheduled
        val onRepeatSelected = { alwaysOn: Boolean -> networkRepository.setFlagTwo(!alwaysOn) }
        val forwardDate = dateAndTimeFormat.getDateFormat()
        val backDate = dateAndTimeFormat.getTimeFormat()
        val rebootTime = dateAndTimeFormat.isTwentyFourHour()
        val isAdvancedMode = networkConfig.value.isExtraFeatureSupported()
        val showPrimary = autoRefresh
        AddNetworkBottomDialog(
            title = title,
            positiveBtnText = subTitle,
            onDismiss = {
                isFromFilter = false
                showAddNetworkPopup.value = false
                callLoadStates()
            },
            showDialog = isDeviceReady,
            networkTypes = routerList,
            formState = addNetworkUiModel,
            ssidValidator = {
                networkRepository.setSsid(sanitizeText(it))
            },
            passwordValidator = {
                networkRepository.setPassword(sanitizeText(it))
            },
            onBandTypeChanged = {
                networkRepository.setBand(it, networkConfig.value.isExtraFeatureSupported())
            },
            onChannelChanged = {
                networkRepository.setChannel(it)
            },
            onNetworkTypeChanged = { index, isSelected ->
                if (isSelected) {
                    // With the form's networkType at 1, a tap on index 2 calls selectBand(2). With
                    // networkType already 3, a tap on index 4 is clamped to 3 and ignored. With
                    // networkType 2, the same tap passes the check and selectBand receives the
                    // unclamped 4.
                    var selectedIndex = index
                    if (selectedIndex > 3) selectedIndex = 3

                    // The highest band is only selectable while fewer bands are chosen
                    if (selectedIndex != 3 || networkRepository.getUiState().networkType < 3) {
                        // A tap on the band already stored is ignored, so selectBand runs only on
                        // a change.
                        if (index != networkRepository.getUiState().networkType) {
                            networkRepository.selectBand(index, networkConfig.value.isExtraFeatureSupported())
                        }
                    }
                } else {
                    showColorSheet.value = true
                }
            },
            onIsolationToggled = onSecurityTypeSelected,
            onPrioritization = onNetworkTypeSelected,
            prioritizationEnabled = showChannels,
            bandList = channelListItem,
            selectedBand = upgradeDowngradeDateSelected,
            securityTypeList = channelItems,
            isEditable = showSchedule,
            onStartDateChanged = onStartDateSelected,
            onEndDateChanged = onEndDateSelected,
            onStartTimeChanged = onStartTimeSelected,
            onEndTimeChanged = onEndTimeSelected,
            onSmartQosToggled = onRepeatSelected,
            displayDateFormat = forwardDate,
            displayTimeFormat = backDate,
            isSaveEnabled = rebootTime,
            isInfoVisible = isAdvancedMode,
            onInfoClick = {
                trackPendoEvent(
                    getString(R.string.analytics_page_name),
                    getString(R.string.analytics_feature_name),
                )
                openWebView(getString(R.string.learn_more_link))
            },
            onSaveClick = {
                networkRepository.submitSettings(this, networkConfig.value.isFeatureSetAvailable())
            },
            systemBarsInset = showPrimary,
            isCompactLayout = isDisableButton,
            isLandscape = isDarkTheme,
        )

        if (showColorSheet.value) {
            // getPrimaryColor must return a string Color.parseColor accepts, such as "#RRGGBB";
            // otherwise parseColor throws IllegalArgumentException.
            LimitReachBottomPopup(ComposeColor(android.graphics.Color.parseColor(getPrimaryColor()))) {
                showColorSheet.value = false
            }
        }
    }

    /**
     * Shows the pending notice as a toast only when both flags are true, then clears isShowToast.
     */
    private fun showPendingNotice(isLegacy: Boolean, isShowSnackBar: Boolean) {
        if (isLegacy && isShowSnackBar) {
            val string = getString(StringResources.pending_notice)
            showToast(string)
            isShowToast = false
        }
    }

    /**
     * The chosen tab is stored even when it is unchanged. Without configState, tab 2 loads
     * nothing, while tab 3 loads every device either way. An index outside 0 to 3 is only stored.
     */
    private fun selectTab(tab: Int) {
        // Data is only reloaded when the selection actually changes
        if (tabState.intValue != tab) {
            when (tab) {
                0 -> if (configState.value) {
                    viewModel.loadDashboard()
                    viewModel.loadApplicationId()
                    viewModel.loadRouterMap()
                } else {
                    viewModel.fetchDeviceInfo(
                        apigeeToken = accessToken2,
                        clientId = apigeeClientId,
                        orgId = orgId2,
                        fsanNumber = serialNumber2,
                    )
                }

                1 -> if (configState.value) {
                    viewModel.loadRouterMapStatus()
                } else {
                    viewModel.fetchDeviceStatus(
                        apigeeToken = accessToken2,
                        clientId = apigeeClientId,
                        fsanNumber = serialNumber2,
                    )
                }

                2 -> if (configState.value) {
                    viewModel.loadRouterMap()
                    viewModel.setDataLoaded(true)
                }

                3 -> viewModel.loadDeviceList("")
            }
        }
        tabState.intValue = tab
    }

    private fun onSubmitClicked() {
        // When configState is true, data is reloaded without ids. Otherwise both the network list
        // and the feature properties are fetched by id.
        if (configState.value) {
            settingsVm.fetchPrimarySsid()
            settingsVm.fetchEncryptionType()
        } else {
            settingsVm.fetchSsidPool(accessToken2, apigeeClientId, serialNumber2, orgId2)
            settingsVm.fetchFeatureProperties(accessToken2, apigeeClientId, serialNumber2)
        }
    }
    /**
     * Assigned by initFeatures and refreshState. Composables check isInitialized, so until then
     * the reboot, LED, delete and satellite options stay hidden. applyFlags uses the same check to
     * run initFeatures when neither has run yet.
     */
    private lateinit var featuresResponse: DashboardAvailabilityModel

    /**
     * The same LedBrightnessViewModel as brightnessVm; the equipment sheet's brightness slider
     * writes through it.
     */
    private val equipmentViewModel: LedBrightnessViewModel by viewModels()
    /**
     * The same LedSwitchViewModel as ledSwitchViewModel; the equipment sheet's LED switch writes
     * through it.
     */
    private val networkViewModel: LedSwitchViewModel by viewModels()
    private lateinit var dialogVisibility: MutableState<NetworkEditUiModel>
    /**
     * The picked equipment and its router map, also reached as state. refreshState writes its
     * routerMap, and onShowEquipmentClick writes its routerId.
     */
    internal var uiState: MutableState<NetworkUiState> = mutableStateOf(NetworkUiState())
    /**
     * While true the redesigned page shows its first error dialog. getErrorConfirmState returns
     * it, and both of that dialog's buttons lower it.
     */
    internal var errorState2: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Aliased as isUnlinkClicked. While true the redesigned page shows ShowPrimaryNetworkEdit.
     */
    private var showEthernetSection: MutableState<Boolean> = mutableStateOf(false)
    private var flagR0: MutableState<Boolean> = mutableStateOf(false)
    private var isSelected: MutableState<Boolean> = mutableStateOf(false)
    /**
     * While true the equipment sheet shows the LED brightness slider. The sheet's action button
     * raises it, and the slider's dismiss lowers it.
     */
    private var appVersionState: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Builds the equipment sheet for the router in uiState and attaches four sub-dialogs to flags.
     * appVersionState opens brightness, isDeleting opens reboot, confirmState opens rename and
     * flagR0 opens delete. Each flag is raised by a sheet button and lowered by its dialog's own
     * buttons.
     */
    @Composable
    private fun EquipmentDetailBottomSheet() {
        var isSheetVisible by remember { mutableStateOf(true) }
        var isEditMeshVisible by remember { mutableStateOf(false) }
        val hasData = connectivityState.value
        val isVisible = isSheetVisible
        val isPavlov = isPavlovBuild()
        // Dark when the theme setting is 2, or the system theme is dark and the setting is not 1 (light)
        val isDarkOrSystem = getThemeState().themeMode == 2 || (getThemeState().themeMode != 1 && isSystemInDarkTheme())
        // Reboot needs the equipment enabled, the features loaded and their reboot flag. LED
        // switching and dimming need their own flags and a non-empty router id.
        val canReboot = uiState.value.isEnabled && ::featuresResponse.isInitialized && featuresResponse.reboot
        val isGoodStatus = uiState.value.isGoodStatus
        val canToggleLed = ::featuresResponse.isInitialized && featuresResponse.ledOnOff && uiState.value.routerId.isNotEmpty()
        val canDimLed = ::featuresResponse.isInitialized && featuresResponse.ledDimming && uiState.value.routerId.isNotEmpty()
        val canShowDelete = uiState.value.isPendingOrExpired
        // The LED state and brightness are those of the router details the equipment collectors load.
        val led = equipmentState.value.copy(routerId = uiState.value.routerId).buildDeviceDetailUi()
        val detailUi = uiState.value.buildDeviceDetailUi().copy(ledIsOn = led.ledIsOn, brightness = led.brightness)
        // The picked equipment's additional details, as the equipment collectors fill them.
        val summaryItems = equipmentAdditionalDetailsState.value.buildSummaryItems(LocalContext.current)

        ShowEquipmentBottomDialog(
            isManaged = hasData,
            sheetVisible = isVisible,
            showActions = canShowDelete,
            showRebootButton = canReboot,
            isEnabled = isGoodStatus,
            showAutoUpdateSwitch = canToggleLed,
            showInfoSection = canDimLed,
            showTopBarLogo = isPavlov,
            equipmentDetailModel = detailUi,
            onClickAction = {
                appVersionState.value = true
                equipmentViewModel.setLedEnabled(connectivityState.value)
                equipmentViewModel.setRouterId(uiState.value.routerId)
                equipmentViewModel.setAppId(detailUi.brightness)
            },
            onClickRename = {
                confirmState.value = true
            },
            onClickReboot = {
                isDeleting.value = true
            },
            onClickDelete = {
                flagR0.value = true
            },
            onClickReplace = {
                runtimeState.putInt("RUNTIME_STATE_ONBOARD_FLOW", 4)
                startActivity(Intent("com.bradavo.home.SCAN_DEVICE").setPackage(packageName))
            },
            tryAgainClick = {
                routerViewModel
                    .updateSatelliteRouter(if (dashboardRouterMap.routers.isNotEmpty()) dashboardRouterMap.routers[0].routerId else "")
            },
            onSwitchChange = { networkViewModel.setLedOnOff(networkViewModel.getRouterId(), it) },
            infoItems = summaryItems,
            onDismiss = {
                isSheetVisible = false
                dialogState.value = false
                // The sheet leaves the page, so the next pick of equipment opens it again.
                showEquipmentDetailSheet.value = false
            },
            isLoading = autoRefresh
        )

        // The slider starts at the brightness the sheet's action button stored. Each value is
        // rounded and divided by 10, so a slider value of 47.6 becomes 48 and is sent as 4.8.
        if (appVersionState.value) {
            var isLedSheetVisible by remember { mutableStateOf(true) }
            LedBrightness(
                backgroundColor = Color.Blue,
                testIdBackBtn = "",
                isVisible = isLedSheetVisible,
                brightness = equipmentViewModel.getAppId().toFloat(),
                onBrightnessChanged = { equipmentViewModel.setBrightness(equipmentViewModel.getRouterId(), it.roundToInt() / 10f) },
                onDismiss = {
                    isLedSheetVisible = false
                    appVersionState.value = false
                },
                isLoading = autoRefresh
            )
        }

        // The reboot goes through the router-map API under SSO, and through the Apigee device
        // reboot with the token and client id otherwise.
        if (isDeleting.value) {
            var isRebootSheetVisible by remember { mutableStateOf(true) }
            if (isRebootSheetVisible) RebootDialog(
                color = Color.Blue.toArgb().toLong(),
                onDismiss = {
                    isRebootSheetVisible = false
                    isDeleting.value = false
                },
                onReboot = {
                    if (connectivityState.value) routerViewModel.rebootRouter()
                    else routerViewModel.rebootDevice(accessToken2, apigeeClientId)
                },
                onClickCancel = {
                    isRebootSheetVisible = false
                    isDeleting.value = false
                },
                isRebootInProgress = autoRefresh,
                deviceName = uiState.value.buildDeviceDetailUi().routerName
            )
        }

        // The rename sheet edits routerViewModel's form. Save submits the name, and only the
        // sheet's dismiss lowers confirmState.
        if (confirmState.value) {
            editMeshUI(
                onDismiss = { isEditMeshVisible = false; confirmState.value = false },
                onSave = { routerViewModel.submitRouterName(this) },
                equipmentDetailModel = uiState.value.buildDeviceDetailUi(),
                equipmentEditFormState = routerViewModel.state,
                onTextChanged = routerViewModel::changeName,
                showSheet = true,
                isLoading = autoRefresh
            )
        }

        // `flagR0` is set by the delete button; either answer clears it here.
        if (flagR0.value) {
            // The delete sends the first router's id, or "" when the map has none, with
            // equipmentId: the MAC address kept from the last pick or long press.
            GenericDialog(
                stringResource(Strings.dialog_confirm_delete_title),
                stringResource(Strings.dialog_confirm_delete_message),
                stringResource(Strings.yes),
                stringResource(Strings.no),
                onPositiveClick = {
                    flagR0.value = false
                    val fetchData = dashboardRouterMap.routers.getOrNull(0)?.routerId ?: ""
                    deviceRepository.deleteRouterSatellite(fetchData, equipmentId)
                },
                onNegativeClick = {
                    flagR0.value = false
                }
            )
        }
    }

    /**
     * A click on legacy equipment opens the equipment page with its router id and MAC address.
     */
    private fun openEquipmentDetails(equipmentItem: EquipmentListModel) {
        (application as IBradavoApplication).logger
            .log("equipment", "View equipment $equipmentItem")
        val intent = Intent("com.bradavo.networksui.VIEW_EQUIPMENT")
        intent.setPackage(packageName)
        intent.putExtra("ROUTER_ID", equipmentItem.routerId)
        intent.putExtra("ROUTER_MAC", equipmentItem.macAddr)
        startActivity(intent)
    }

    /**
     * Under SSO, a row whose feature item isPrimary opens the primary network. Any other row pos
     * opens wifis[pos - 1], so row 3 opens wifis[2]. Without SSO every row opens the SSID details
     * by its name and SSID name.
     */
    private fun handleItemClick(pos: Int) {
        if (connectivityState.value) {
            if (equipmentList.value.featureItems[pos].isPrimary) {
                openNetworkDetails(equipmentList.value.routerSsidPrimaryResponse?.primary, pos)
            } else {
                openSecondaryNetworkDetails(equipmentList.value.secondaryNetworkResponse?.wifis?.get(pos - 1))
            }
        } else {
            openSsidDetails(
                equipmentList.value.featureItems[pos].name,
                pos,
                equipmentList.value.featureItems[pos].getSsidName()
            )
        }
    }

    /**
     * Launches a collector in the lifecycle scope for each flow of the activity's view models.
     */
    private fun collectFlows() {
        // Each launch stays alive until the activity is destroyed, so these collectors keep
        // handling values while the activity is stopped.
        lifecycleScope.launch {
            (viewModel.getRouterSatellite() as Flow<Result<*>>).collect(ConnectionStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            (routerViewModel.routerMapDetailStateFlow as Flow<Result<RouterMapDetailResponseModel>>).collect(ConnectionDetailCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            (viewModel.getApigeeEquipmentList() as Flow<Result<ApigeeDeviceInfoResponse>>).collect(DeviceDetailCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            (viewModel.getApigeeDeviceStatus() as Flow<Result<*>>).collect(RouterStateCollector(this@MyNetworkActivity))
        }
        // getRouterMapList is collected twice: here with TimeoutCollector and below with
        // DetailsStateCollector. Each collect runs on its own.
        lifecycleScope.launch {
            (viewModel.getRouterMapList() as Flow<Result<*>>).collect(TimeoutCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            (viewModel.getAppHeartbeat() as Flow<Result<*>>).collect(HeartBeatCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            (viewModel.getRouterAgentList() as Flow<Result<*>>).collect(RouterCheckCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            (equipmentVm.getEquipmentDetail() as Flow<Result<RouterMapDetailResponseModel>>).collect(EquipmentStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            (viewModel.getServifyDetail() as Flow<Result<*>>).collect(ResultStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            (viewModel.getDeviceList() as Flow<Result<*>>).collect(ActionStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            (viewModel.getRouterMapList() as Flow<Result<*>>).collect(DetailsStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            // The primary network fills the page's first row.
            viewModel.getPrimaryNetwork().collect { result ->
                if (result is Result.Success<*>) {
                    equipmentList.value = equipmentList.value.copy(routerSsidPrimaryResponse = result.data as RouterSsidPrimaryResponse?)
                    // The sheet's editor starts from it: its password and security.
                    configured.value = configured.value.copy(routerSsidPrimaryResponseModel = result.data)
                }
            }
        }
        lifecycleScope.launch {
            // The secondary and guest networks fill the rows after it.
            viewModel.getSecondaryNetworkList().collect { result ->
                if (result is Result.Success<*>) {
                    equipmentList.value = equipmentList.value.copy(secondaryNetworkResponse = result.data as SecondaryNetworkResponse?)
                }
            }
        }
        lifecycleScope.launch {
            // The package's collector, not the secondary-network one nested here: it reloads the router's details.
            ledSwitchViewModel.getOnOffFlow().collect(com.bradavo.networkui.activities.RefreshStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            // Brightness results from the LED brightness view model go to LoadStateCollector.
            brightnessVm.getBrightnessFlow().collect(LoadStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            (viewModel.getDashboard() as Flow<Result<*>>).collect(ResetStateCollector(this@MyNetworkActivity))
        }
    }

    //--------------------------------------------------------------------------
    // State refresh
    //--------------------------------------------------------------------------

    // Reloads the cached features and router map, then refreshes the data for the current login state.
    private fun refreshState() {
        // refreshing is isRefreshingState, so the refresh spinner rises here. The next settings
        // dashboard state overwrites it in collectAllFlows.
        refreshing.value = true

        featuresResponse = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
            runtimeState.get("FEATURES") as DashboardAvailabilityModel
        } else {
            DashboardAvailabilityModel()
        }

        networkFilter = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
            runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
        } else {
            DashboardRouterMapModel()
        }

        state.value = state.value.copy(routerMap = networkFilter)

        equipmentVm.setNetworkOnline()
        // For a router map with no routers this is "". deviceId and the LED router id then fall
        // back to "" as well, unless an equipment was picked.
        val roomId = dashboardRouterMap.routers.getOrNull(0)?.routerId.orEmpty()
        // The router's detail loads read the same router id; the sheet's reboot and rename keep
        // the equipment picked on the page, as a later reload comes after the pick.
        routerViewModel.deviceId = uiState.value.routerId.ifEmpty { roomId }
        // Under SSO the LED switch view model is seeded with the current LED state and router, and
        // then either the map detail or a satellite is fetched. Without SSO the Apigee device info
        // and status are fetched.
        if (getConnectivityState().value) {
            val brightnessCtrl = ledSwitchViewModel
            brightnessCtrl.setLedOn(state.value.buildDeviceDetailUi().ledIsOn)
            brightnessCtrl.setRouterId(uiState.value.routerId.ifEmpty { roomId })
            equipmentVm.orgId = roomId
            // An empty user id loads the map detail; any other id loads that user's satellite.
            if (equipmentVm.userId.isEmpty()) {
                equipmentVm.fetchMapDetail()
            } else {
                equipmentVm.fetchSatellite()
            }
        } else {
            equipmentVm.fetchDeviceInfo(accessToken2, apigeeClientId, orgId2)
            equipmentVm.fetchDeviceStatus(accessToken2, apigeeClientId)
        }
        // Both builds load the router's details: their LED state and brightness fill the equipment sheet.
        routerViewModel.loadRouterMapDetail()
    }

    private var overlayLoader: OverlayWidget? = null
    private var isShowDeleteOrRefresh: Boolean = false
    private var showDetails = mutableStateOf(false)
    // The primary network's detail and edit models, which the operator-SSID collectors fill.
    private val selectedDevice get() = networkDetailState
    private val configured get() = networkEditDetailState
    private var showTitle = mutableStateOf(false)
    private var isShowAddEditSsidAndPassword = mutableStateOf(AddNetworkUiModel(null))
    private var showBackButton = mutableStateOf(false)
    private var returnToPrevious = mutableStateOf(false)
    private var showAddEditSsidPassword = mutableStateOf(false)
    private var isDataUsage = mutableStateOf(false)
    private var isShowEditButton = mutableStateOf(false)
    private var showPasswordError = mutableStateOf(false)
    private var showBottomBar = mutableStateOf(false)
    private var showDeleteDialog = mutableStateOf(false)
    private var showProgress = mutableStateOf(false)

    /**
     * These helpers only read or write a MutableState's value. A read inside a composable still
     * subscribes that composable to the state.
     */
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

    /**
     * Shows the primary network's detail sheet for network, using the SSID and password held in
     * selectedDevice. Share builds the text and QR code from them. Edit closes this sheet, seeds
     * the primary edit form from configured and opens ShowPrimaryNetworkEdit through
     * isUnlinkClicked. It reads network, so a network must have been picked first.
     */
    @Composable
    private fun ShowPrimaryNetworkDetail() {

        val showPrimaryDetail: MutableState<Boolean> = remember { mutableStateOf(true) }
        val title = stringResource(R.string.primary_network_details)
        val painter = painterResource(IconR.drawable.ic_network)
        val shareLabel = stringResource(R.string.share_network)
        val editLabel = stringResource(R.string.edit_network)
        val labelColor = LocalAppColors.current.labelColor
        val ssid = selectedDevice.value.password
        val password = selectedDevice.value.passwordText
        // A network id of "0" is labelled as the default network; any other id gets the generic
        // network label.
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
                // Both flags are lowered: the page flag removes this composable, and the local one
                // hides the sheet in the meantime.
                showPrimaryNetworkDetailDialog.value = false
                showPrimaryDetail.value = false
            },
            labelColor,
            {
                shareWifiDetails(
                    selectedDevice.value.password,
                    selectedDevice.value.passwordText,
                    selectedDevice.value.routerSsidPrimaryResponseModel?.primary?.encryptType.orEmpty()
                )
            },
            {
                showPrimaryNetworkDetailDialog.value = false
                // Seeds the edit form from the configured network (SSID at index 0, its password and
                // security type, the router's id), then clears any SSID error left from an earlier
                // edit so the form opens clean.
                getSettingsViewModel().getUiState().value = getSettingsViewModel().getUiState().value.copy(
                    ssid = configured.value.getPasswordByType(0),
                    password = configured.value.password,
                    routerId = networkFilter?.routers?.firstOrNull()?.routerId.orEmpty(),
                    securityType = configured.value.networkName
                )
                getSettingsViewModel().getUiState().value = getSettingsViewModel().getUiState().value.copy(
                    ssidError = UiText.DynamicString("")
                )
                // isUnlinkClicked is showEthernetSection, so the redesigned page swaps this sheet
                // for ShowPrimaryNetworkEdit on its next composition.
                isUnlinkClicked.value = true
                // As on the edit screen: the primary-SSID update under SSO, the SSID pool otherwise.
                getSettingsViewModel().setEditMode(connectivityState.value)
            },
            readEditMode(showPrimaryDetail),
            isShowDeleteOrRefresh
        )
    }

    /**
     * Shows the primary network's edit sheet over the Wi-Fi config view model's form. Dismiss
     * closes it and clears both field errors. Save records the original SSID, security and
     * password before submitConfig. A success on the update flow collected in observeStateFlows
     * closes the sheet and reloads the networks.
     */
    @Composable
    private fun ShowPrimaryNetworkEdit() {

        val showPrimaryEdit: MutableState<Boolean> = remember { mutableStateOf(true) }
        val title = stringResource(R.string.edit_network)
        val editComplete = isEditComplete()
        // An app color mode of 2 forces dark styling and 1 light; any other value follows the system theme.
        val isDarkMode = themeSettings.appColorMode == 2 || (themeSettings.appColorMode != 1 && isSystemInDarkTheme())
        // The delete icon shows only once featuresResponse is loaded and allows profile deletion.
        val showDeleteIcon = this::featuresResponse.isInitialized && featuresResponse.deleteProfileEnabled
        val ssidPasswordTitle = stringResource(R.string.ssid_password_title)
        val networkState = getSettingsViewModel().getUiState().value
        val securityOptions = configured.value.getEncryptionOptions(LocalContext.current)

        NetworkDetailPrimaryEditBottomDialog(
            title,
            {
                showPrimaryEdit.value = false
                isUnlinkClicked.value = false
                getSettingsViewModel().getUiState().value = getSettingsViewModel().getUiState().value.copy(
                    ssidError = UiText.DynamicString(""),
                    passwordError = UiText.DynamicString("")
                )
            },
            showDeleteIcon,
            {
                getSettingsViewModel().onSsidChanged(sanitizeText(it))
            },
            {
                getSettingsViewModel().onPasswordChanged(sanitizeText(it))
            },
            getSettingsViewModel()::onSecurityChanged,
            networkState,
            securityOptions,
            ssidPasswordTitle,
            {
                // The view model's SSID, security and password are all set from the
                // configured network before saveNetwork runs.
                getSettingsViewModel().setOriginalSsid(
                    configured.value.getPasswordByType(0)
                )
                getSettingsViewModel().setOriginalBeaconType(configured.value.routerSsidPrimaryResponseModel?.primary?.encryptType.orEmpty())
                getSettingsViewModel().setOriginalPassphrase(configured.value.password)
                getSettingsViewModel().submitConfig(this@MyNetworkActivity)
            },
            readSaveEnabled(showPrimaryEdit),
            isShowDeleteOrRefresh,
            editComplete,
            isDarkMode
        )
    }

    /**
     * Connects the four result flows of the Wi-Fi settings view model to their collectors. The
     * type list goes to NetworkStateCollector, the secondary add to DelayedStateCollector, the
     * message state to ErrorStateCollector and the guest add to ListStateCollector.
     */
    private fun observeFlows() {
        lifecycleScope.launch {
            createNetworkRepository().secondaryTypeFlow.collect(NetworkStateCollector(
                this@MyNetworkActivity
            ))
        }
        lifecycleScope.launch {
            createNetworkRepository().secondaryAddResult.collect(DelayedStateCollector(
                this@MyNetworkActivity
            ))
        }
        lifecycleScope.launch {
            createNetworkRepository().getMessageState().collect(ErrorStateCollector(
                this@MyNetworkActivity
            ))
        }
        lifecycleScope.launch {
            createNetworkRepository().guestAddResult.collect(ListStateCollector(
                this@MyNetworkActivity
            ))
        }
    }

    /**
     * Does nothing without SSO. Under SSO it reloads the encryption types, clears the add form's
     * fields, loads its secondary list, sets its date window and loads the secondary types.
     * headerState and createNetworkRepository() give the same view model, so all five calls act on
     * one instance. It reads dateAndTimeFormat, which initFeatures assigns.
     */
    private fun refreshDetails() {
        if (connectivityStateLazy.value) {
            getDashboardController().loadEncryptionType()
            createNetworkRepository().resetFields()
            createNetworkRepository().loadSecondaryList()
            createNetworkRepository().initDateTime(this, dateAndTimeFormat)
            createNetworkRepository().loadSecondaryType()
        }
    }

    // Resets the page to its default state: a blank form with the default time window.
    private fun loadStates() {
        // A fresh default format is built on each call, so this works before initFeatures has
        // assigned dateAndTimeFormat.
        createNetworkRepository().setUiState(AddNetworkState())
        createNetworkRepository().initDateTime(this, DateAndTimeFormat.DashboardConfigBuilder(this).build())
    }

    /**
     * A usage row opens the device page with its device id.
     */
    private fun openDeviceDetails(item: app.model2.UsageListItemModel) {
        startActivity(Intent("com.bradavo.thingsui.THINGS_DETAILS_PAGE").apply {
            setPackage(packageName)
            putExtra("DEVICE_ID", item.deviceId)
        })
    }

    /**
     * headerState and colorHexSource both give the same activity-scoped WifiSettingsViewModel as
     * wifiSettingsViewModel.
     */
    private val headerState = lazy {
        ViewModelProvider(this).get(WifiSettingsViewModel::class.java)
    }
    /**
     * Same instance as secondaryNetViewModel.
     */
    private val networkViewModelLazy = lazy { ViewModelProvider(this).get(SecondaryNetViewModel::class.java) }
    private val colorHexSource = lazy {
        ViewModelProvider(this).get(WifiSettingsViewModel::class.java)
    }
    /**
     * Same instance as secondaryViewModel.
     */
    private val secondaryNetworkViewModel = lazy {
        ViewModelProvider(this).get(SecondaryNetworkViewModel::class.java)
    }
    /**
     * While true the redesigned page shows its second error dialog, or a toast for the toast-only
     * message. MyNetworksReDesignPage replaces this field with a remembered state.
     * observeNetworkEvents reads the field at each emission, so it writes to the current state.
     */
    internal var errorState = mutableStateOf(false)
    /**
     * While true ShowSecondaryNetworkDetail shows the delete confirmation. getSecondaryFlag
     * returns it.
     */
    private var secondaryFlag = mutableStateOf(false)
    private var refreshState = mutableStateOf(false)

    /**
     * Connects the secondary-network view model's type, delete, update, guest-update and error
     * flows. The update and guest-update flows each get their own ConnectionStateCollector.
     */
    private fun startCollectors() {
        lifecycleScope.launch {
            getSecondaryNetViewModel(this@MyNetworkActivity).getTypeFlow().collect(UserStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            // Written without a package here, RefreshStateCollector resolves to the nested class,
            // unlike the package-qualified one in collectFlows.
            getSecondaryNetViewModel(this@MyNetworkActivity).getDeleteFlow().collect(RefreshStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            getSecondaryNetViewModel(this@MyNetworkActivity).getUpdateFlow().collect(ConnectionStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            getSecondaryNetViewModel(this@MyNetworkActivity).getGuestUpdateFlow().collect(ConnectionStateCollector(this@MyNetworkActivity))
        }
        lifecycleScope.launch {
            getSecondaryNetViewModel(this@MyNetworkActivity).getErrorFlow().collect(SimpleStateCollector(this@MyNetworkActivity))
        }

    }

    private fun setBooleanState(state: MutableState<Boolean>, value: Boolean) { state.value = value }

    /**
     * Returns the given activity's store, not this one's.
     */
    fun getDashboardStore(activity: MyNetworkActivity): DashboardStore = activity.store

    /**
     * Does nothing without SSO. Under SSO it reloads the secondary network types and list.
     */
    private fun observeDeviceState() {
        if (connectivityState().value) {
            getNetworkViewModel().getSecondaryNetworkTypes()
            getNetworkViewModel().getSecondaryNetworks()
        }
    }

    /**
     * Shows the picked secondary network. An expired network gets the expired title, text and
     * button. Its button clears the field errors, reloads, and opens the edit sheet through the
     * submit flag. An active network's button shares it instead. The delete button asks for
     * confirmation on an expired network, and on an active one opens the edit sheet with the same
     * steps.
     */
    @Composable
    private fun ShowSecondaryNetworkDetail() {
        val flag = remember { mutableStateOf(true) }

        SecondaryNetworkDetailBottomDialog(
            title = if (network.isExpired())
                stringResource(Strings.expiredNetworkTitle)
            else
                stringResource(Strings.networkDetailTitle),
            ssid = network.getSsidName(),
            pwd = network.getPassword(),
            securityType =
                if (network.getEncryptionType() == "0")
                    stringResource(StringIds.openNetworkType)
                else
                    getString(Strings.securedNetworkType),
            secondaryNetwork = network,
            description =
                if (network.isExpired())
                    stringResource(Strings.expiredNetworkDescription)
                else
                    stringResource(Strings.networkDetailDescription),
            btnText =
                if (network.isExpired())
                    stringResource(Strings.primaryButtonText)
                else
                    stringResource(Strings.secondaryButtonText),
            iconId = painterResource(DrawableIds.networkDetailIcon),
            onCancelCLick = {
                getDialogState(this).value = false
                setBooleanFlag(flag, false)
            },
            bgColor = LocalAppColors.current.backgroundColor,
            onButtonClick = {
                if (getViewModel(this).isExpired()) {
                    // Closes this sheet and opens ShowSecondaryNetworkEdit through showMeshSection
                    // with a clean form.
                    getDialogState(this).value = false
                    getSubmitFlag(this).value = true
                    getSecondaryNetViewModel(this).state =
                        getSecondaryNetViewModel(this).state.copy(
                            ssidError = UiText.DynamicString(""),
                            wifiPasswordError = UiText.DynamicString("")
                        )
                    getNetworkRepository(this).resetFields()
                    callObserveDeviceState(this)
                    getSecondaryNetViewModel(this).applyDefaults()
                } else {
                    shareWifiCredentials(dateAndTimeFormat)
                }
            },
            onDeleteClick = {
                if (getViewModel(this).isExpired()) {
                    getSecondaryFlag(this).value = true
                } else {
                    getDialogState(this).value = false
                    setBooleanFlag(flag, false)
                    getSubmitFlag(this).value = true
                    getSecondaryNetViewModel(this).state =
                        getSecondaryNetViewModel(this).state.copy(
                            ssidError = UiText.DynamicString(""),
                            wifiPasswordError = UiText.DynamicString("")
                        )
                    getNetworkRepository(this).resetFields()
                    callObserveDeviceState(this)
                    getSecondaryNetViewModel(this).applyDefaults()
                }
            },
            autoRefresh = readBooleanState2(flag),
            isAutoRefresh = autoRefresh
        )
        // Confirm deletes the network by its event id and closes the sheet. Both buttons clear the
        // pending update result.
        if (secondaryFlag.value) {
            AccountDeleteDialog(
                stringResource(Strings.deleteDialogTitle),
                stringResource(Strings.deleteDialogMessage),
                stringResource(Strings.primaryButtonText),
                stringResource(Strings.deleteDialogDismiss),
                onPositiveClick = {
                    getSecondaryFlag(this).value = false
                    getDialogState(this).value = false
                    getSecondaryNetViewModel(this).deleteSecondary(network.getEventId())
                    getSecondaryNetViewModel(this).clearUpdateResult()
                },
                onNegativeClick = {
                    getSecondaryNetViewModel(this).clearUpdateResult()
                    getSecondaryFlag(this).value = false
                }
            )
        }

    }

    fun getSecondaryFlag(activity: MyNetworkActivity): MutableState<Boolean> = activity.secondaryFlag

    /**
     * Encodes the text with ZXing at size by size with no margin and copies each module into an
     * RGB_565 bitmap, black for set and white for clear. A size of 512 means 262,144 setPixel
     * calls. encode throws WriterException when the text does not fit a QR code, and nothing here
     * catches it.
     */
    private fun createQrBitmap(text: String, size: Int): Bitmap {
        val hints = EnumMap<EncodeHintType, Any>(EncodeHintType::class.java).apply {
            put(EncodeHintType.MARGIN, 0) // No extra quiet zone
        }
        val bitMatrix = QRCodeWriter().encode(
            text,
            BarcodeFormat.QR_CODE,
            size,
            size,
            hints
        )

        val bmp = Bitmap.createBitmap(size, size, Bitmap.Config.RGB_565)
        for (x in 0 until size) {
            for (y in 0 until size) {
                bmp.setPixel(x, y, if (bitMatrix[x, y]) android.graphics.Color.BLACK else android.graphics.Color.WHITE)
            }
        }
        return bmp
    }

    private fun readBooleanState2(state: MutableState<Boolean>) = state.value

    fun getErrorState(activity: MyNetworkActivity): MutableState<Boolean> = activity.errorState

    /**
     * Returns the colorHexSource lazy: the same WifiSettingsViewModel as wifiSettingsViewModel and
     * headerState, so every call returns one instance and its form state.
     */
    private fun createNetworkRepository(): WifiSettingsViewModel = colorHexSource.value

    private fun setBooleanValue2(state: MutableState<Boolean>, value: Boolean) { state.value = value }

    fun getRefreshState(activity: MyNetworkActivity): MutableState<Boolean> = activity.refreshState

    internal fun getNetworkViewModel(): SecondaryNetViewModel = networkViewModelLazy.value

    /* ---------- SecondaryNetwork edit screen ---------- */

    @Composable
    private fun ShowSecondaryNetworkEdit() {
        val editNetworkSheet = remember { mutableStateOf(true) }
        // The Wi-Fi password itself is not written to the log
        (application as IBradavoApplication).getLogger().log("Wifi:=Pass", "****")
        (application as IBradavoApplication).getLogger().log("Wifi:=Boolean", getNetworkViewModel().state.isPasswordEnabled.toString())

        val modeText = stringResource(R.string.mode)
        // The title joins the mode text, the type label of network.type and the network text,
        // separated by spaces.
        val detailTitle = "$modeText ${getNetworkViewModel().getTypeLabel(LocalContext.current, network.type)} ${stringResource(R.string.network)}"

        NetworkDetailSecondaryEditBottomDialog(
            positiveBtnText = detailTitle,
            network = network,
            icon = painterResource(R.drawable.settings),
            onDismiss = {
                editNetworkSheet.value = false
                showMeshSection.value = false
                getNetworkViewModel().state = EditNetworkFormState()
            },
            title = stringResource(R.string.configure_secondary_network),
            onPositiveClick = {},
            isVisible = editNetworkSheet.value,
            showTopBarLogo = isCustomBuild(),
            isTopBarLogoDark = (getThemeState().themeMode == AppCompatDelegate.MODE_NIGHT_YES || (getThemeState().themeMode != AppCompatDelegate.MODE_NIGHT_NO && isSystemInDarkTheme())),
            formState = getNetworkViewModel().state,
            selectedNetworkType = getNetworkViewModel().getTypeLabel(this, getNetworkViewModel().state.networkType),
            securityTypeList = networkConfig.value.buildTypeOptions(LocalContext.current, getNetworkViewModel().state.networkType),
            onSecurityTypeSelected = { getNetworkViewModel().setSelectedIndex(it) },
            onScheduleToggled = { getNetworkViewModel().setVisible(it) },
            onPrioritization = getNetworkViewModel()::setAdvanced,
            onIsolationToggled = getNetworkViewModel()::setRepeatEnabled,
            ssidValidator = { getNetworkViewModel().setSsidName(sanitizeText(it)) },
            showIsolation = deviceState2.value.isGuidFieldsEnabled,
            showPrioritization = deviceState2.value.isNetworkSelected,
            passwordValidator = { getNetworkViewModel().setPassword(sanitizeText(it)) },
            onStartDateChanged = getNetworkViewModel()::setStartDate,
            onEndDateChanged = getNetworkViewModel()::setEndDate,
            onStartTimeChanged = getNetworkViewModel()::setStartTime,
            onEndTimeChanged = getNetworkViewModel()::setEndTime,
            displayDateFormat = dateAndTimeFormat.getDateFormat(),
            displayTimeFormat = dateAndTimeFormat.getTimeFormat(),
            onSaveClick = { getNetworkViewModel().validateAndSave(this@MyNetworkActivity, deviceState2.value.isGuidFieldsEnabled) },
            onDeleteClick = { showDeleteDialog.value = true },
            scheduleEnabled = dateAndTimeFormat.is24HourFormat(),
            showSecurityNote = deviceState2.value.isOffsetTimeZone,
            isLoading = autoRefresh,
        )

        // Both buttons clear the pending update result and close the dialog. Confirm first asks
        // the view model to delete this network by id and closes the sheet of the deleted network.
        if (showDeleteDialog.value) {
            AccountDeleteDialog(
                title = stringResource(R.string.remove_network_title),
                descriptionText = stringResource(R.string.remove_network_message),
                positiveButtonText = stringResource(R.string.remove),
                negativeButtonText = stringResource(R.string.cancel),
                onPositiveClick = {
                    getNetworkViewModel().deleteSecondary(network.id)
                    showDeleteDialog.value = false
                    editNetworkSheet.value = false
                    showMeshSection.value = false
                    getNetworkViewModel().clearUpdateResult()
                },
                onNegativeClick = {
                    getNetworkViewModel().clearUpdateResult()
                    showDeleteDialog.value = false
                },
            )
        }
    }

    private fun openNetworkDetails(s: Primary?, index: Int) {
        val intent = Intent("com.bradavo.networksui.MY_NETWORKS_DETAILS_PAGE")
        intent.setPackage(packageName)
        // The SSID extras are added only on the router-map path. A null Primary still adds
        // "SSID", with a null value.
        if (connectivityState.value) {
            intent.putExtra("SSID", s?.ssid)
            intent.putExtra("SSID_INDEX", index)
        }
        startActivity(intent)
    }

    /**
     * All three extras are always added here, unlike openNetworkDetails.
     */
    private fun openSsidDetails(ssidId: String, index: Int, ssidName: String) {
        val intent = Intent("com.bradavo.networksui.MY_NETWORKS_DETAILS_PAGE")
        intent.setPackage(packageName)
        intent.putExtra("SSID", ssidId)
        intent.putExtra("SSID_INDEX", index)
        intent.putExtra("SSID_NAME", ssidName)
        startActivity(intent)
    }

    private fun openSecondaryNetworkDetails(s: SecondaryNetEntity?) {
        (application as IBradavoApplication).getLogger().log("equipment", "Secondary network $s")
        val intent = Intent("com.bradavo.networksui.SECONDARY_NETWORK_DETAILS")
        intent.setPackage(packageName)
        // A null entity sends an empty string as the id, so the extra is always present on the
        // router-map path.
        if (connectivityState.value) {
            val value = s?.getEventId() ?: ""
            intent.putExtra("SECONDARY_NETWORK_ID", value)
        }
        startActivity(intent)
    }

    // Turns a failed request's status code and server message into the text shown to the user
    private fun getErrorMessage(statusCode: Int, message: String): String {
        // The specific texts are checked before the generic "already exists", and all texts before
        // the status codes. For example, "profile already exists" with code 500 marks the SSID
        // field as a duplicate. The guest-limit texts contain "already has", not "already exists",
        // so they reach their own branches. Codes 404 and 100 return the server message unchanged.
        return when {
            message.contains("ssid already exists", ignoreCase = true) -> {
                getString(R.string.ssid_already_exists)
            }
            message.contains("no guest wifi exists for this user", ignoreCase = true) -> {
                getString(R.string.guest_wifi_not_found)
            }
            message.contains("Failed to find Guest Wi-fi from this event", ignoreCase = true) -> {
                getString(R.string.guest_wifi_not_found)
            }
            message.contains("failed to find guest wifi from this event id", ignoreCase = true) -> getString(R.string.guest_wifi_not_found)
            message.contains("did NOT find guest wifi with this event", ignoreCase = true) -> getString(R.string.guest_wifi_not_found)
            message.contains("not communicating with router", ignoreCase = true) -> getString(R.string.router_not_communicating)
            message.contains("already exists", ignoreCase = true) -> {
                getNetworkViewModel().state = getNetworkViewModel().state.copy(ssidError = UiText.ResourceString(R.string.ssid_already_exists))
                application.getString(R.string.ssid_already_exists)
            }
            message.contains("[addGuestWifi] already has 4 guest wifis, so can NOT add anymore", ignoreCase = true) -> {
                getString(R.string.guest_wifi_limit_four)
            }
            message.contains("[addGuestWifi] already has 2 guest wifis, so can NOT add anymore", ignoreCase = true) -> {
                getString(R.string.guest_wifi_limit_two)
            }
            statusCode == 409 -> {
                getNetworkViewModel().state =
                    getNetworkViewModel().state.copy(ssidError = UiText.ResourceString(R.string.ssid_already_exists))
                getString(R.string.ssid_already_exists)
            }
            statusCode == 406 -> {
                getNetworkViewModel().state =
                    getNetworkViewModel().state.copy(ssidError = UiText.ResourceString(R.string.request_not_accepted))
                getString(R.string.request_not_accepted)
            }
            statusCode == 404 || statusCode == 100 -> {
                message
            }
            else -> {
                mapGenericError(statusCode, message)
            }
        }
    }

    private fun getLedBrightnessViewModel() = connectivityStateLazy.value

    @JvmName("getLedSwitchViewModelOf")
    private fun getLedSwitchViewModel() = ledSwitchViewModel

    /**
     * Returns the WifiSettingsViewModel through headerState, not settingsVm, which
     * dashboardController returns.
     */
    private fun getDashboardController() = headerState.value

    @JvmName("getWifiConfigViewModelOf")
    private fun getWifiConfigViewModel() = wifiConfigViewModel

    private fun getNetworkViewModelInstance() = networkViewModel

    /**
     * Returns NetworkViewModel. The overload taking an activity returns that activity's
     * DashboardStore instead.
     */
    private fun getDashboardStore() = viewModel

    private fun getEquipmentViewModelInstance() = deviceList.value

    private fun getRouterViewModelInstance() = routerViewModel
    private var features: DashboardAvailabilityModel? = null

    // The page model that refreshBlock fills.
    private val ModuleBase: MutableState<NetworkUiModel> get() = equipmentList
    private var isEditNetworkPopUpOpen: MutableState<Boolean> = mutableStateOf(false)
    /**
     * While true the legacy page shows the equipment removal popup.
     */
    private var isPopupOpen: MutableState<Boolean> = mutableStateOf(false)
    /**
     * MyNetworksPage replaces it with a remembered state. Only a false value there lets the
     * feature flags decide the spinner.
     */
    private var isLoading: MutableState<Boolean> = mutableStateOf(true)
    private var popupMessage: MutableState<String> = mutableStateOf("")
    /**
     * The legacy page's tab index, written by its tab bar. It is separate from tabState, which
     * refreshBlock reads.
     */
    private var regState: MutableIntState = mutableIntStateOf(0)

    /**
     * Filled by refreshDeviceInfo and sent with the heartbeat.
     */
    internal var appVersion: MutableState<String> = mutableStateOf("")
    internal var notificationStatus: MutableState<Boolean> = mutableStateOf(false)
    internal var heartBeatTimeStamp: MutableState<Long> = mutableStateOf(0L)
    internal var osVersion: MutableState<String> = mutableStateOf("")

    /**
     * Renders the legacy page from the page model, passing the SSO state as three of its
     * arguments. It then overlays the edit-network popup, the removal popup and the spinner when
     * their flags call for them.
     */
    @Composable
    fun MyNetworksPage() {
        // remember replaces the field-initialised states with composition-scoped ones. Each new
        // composition therefore starts with the popup closed and loading false, so the spinner
        // follows the view model's loading flags.
        isEditNetworkPopUpOpen = remember { mutableStateOf(false) }
        isLoading = remember { mutableStateOf(false) }
        val gradient = Color(android.graphics.Color.parseColor(getPrimaryColor()))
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
            onNetworkClick = { pos ->
                handleItemClick(pos)
            },
            onEquipmentLongClick = { it ->
                callHandleEquipmentRemoval(it)
            },
            onServiceClick = { it ->
                callOpenServicePage(it)
            },
            onEquipmentClick = { it ->
                openEquipmentDetails(it)
            },
            onTabChange = { it ->
                regState.intValue = it
            },
            onShortcutClick = { intentAction ->
                startActivity(Intent(intentAction).setPackage(packageName))
            },
            onAddMenuItem = { intentAction ->
                if (intentAction == "com.bradavo.home.SCAN_DEVICE"){
                    runtimeState.putInt("RUNTIME_STATE_ONBOARD_FLOW", 4)
                }
                if (intentAction =="com.bradavo.networksui.SCAN_SATELLITE"){
                    // SATELLITE_ADD is true only for the satellite scan, and is set false for
                    // every other action, including the device scan.
                    runtimeState.putBoolean("SATELLITE_ADD",true)
            } else {
                    runtimeState.putBoolean("SATELLITE_ADD",false)
                }
                startActivity(Intent(intentAction).setPackage(packageName))
            },
            onUsageClick = { it ->
                openDeviceDetails(it)
            },
            onMenuClick = {
                onBackPressedDispatcher.onBackPressed()
            },
            onAddClick = {
                trackPendoEvent(getString(R.string.edit_network_event_name), getString(R.string.edit_network_event_page))
            },
            onBottomMenuItemClick = { item ->
                callNavigateToSection(
                    item
                )
            },
        )
        // EDITNETWORK POPUP
        if (isEditNetworkPopUpOpen.value) {
            // storedKeyhex reads getDialogTitle(); an empty title falls back to the default one.
            val storedTitle = storedKeyhex
            val title = if (storedTitle.isEmpty()) stringResource(R.string.default_dialog_title) else storedTitle
            GenericDialog(
                title = title,
                message = popupMessage.value,
                positiveButtonText = stringResource(R.string.dialog_confirm),
                color = gradient,
                onPositiveClick = {
                    retryAction()
                    retryAction = {}
                    ignoreButtonAction = {}
                    isEditNetworkPopUpOpen.value = false
                },
                onNegativeClick = {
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
                passingColor = gradient,
                onDismiss = {
                    isPopupOpen.value = false
                },
                title = title,
                onClickDelete = {
                    isPopupOpen.value = false
                    val itemId = dashboardRouterMap.routers.getOrNull(0)?.routerId ?: ""
                    viewModel.deleteRouterSatellite(itemId, equipmentId)
                },
            )
        }

        // PROGRESS SPINNER
        if (!isLoading.value) {
            // When isLoading is false the spinner still shows if any of the view model's feature
            // flags is true. Flags {a=false, b=true} show it; all-false flags hide it.
            val myFeatures = viewModel.featureFlags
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
            val kvStore = emsaid.getKeyValueStore()
            val infoMap = kvStore.getString("OS_VERSION")
            val status = kvStore.getBoolean("NOTIFICATION_STATUS")
            val lastTime = kvStore.getLong("TIME_STAMP")
            val versions = kvStore.getString("APP_VERSION")
            val heartBeatInterval = kvStore.getLong("HEART_BEAT_HOURS")
            // An interval of 24 hours is 86,400,000 ms. An interval of 0 sends on every call
            // unless the clock has gone back.
            val intervalInMillis = TimeUnit.HOURS.toMillis(heartBeatInterval)
            // Set before the comparison, so the stored value is checked against the running OS
            // release.
            osVersion.value = Build.VERSION.RELEASE
            val version = appVersion
            val result =
                (application as IBradavoApplication).getConfigStore().getStringConfig("key.app.version.name").take(6)
            version.value = result
            val notificationsEnabled =
                NotificationManagerCompat.from(this@MyNetworkActivity).areNotificationsEnabled()
            notificationStatus.value = notificationsEnabled
            val currentTime = System.currentTimeMillis()
            // The current time is kept in heartBeatTimeStamp, while the comparison uses the time
            // read from the store.
            heartBeatTimeStamp.value = currentTime
            // Send only when a stored value changed or the heartbeat interval has passed
            val shouldUpdate = infoMap != osVersion.value ||
                    status != notificationStatus.value ||
                    versions != appVersion.value ||
                    intervalInMillis <= (currentTime - lastTime)

            if (shouldUpdate) {
                viewModel.sendHeartbeat(
                    appVersion.value,
                    osVersion.value,
                    notificationStatus.value.toString()
                )
            }

        }
    }

    /**
     * Loads the cached features and passes the SSO state to the settings and LED switch view
     * models. It then builds dateAndTimeFormat, starts the device and dashboard loads, and ends
     * with refreshBlock. onStart runs it when a router map is cached or SSO is off, and applyFlags
     * runs it when it has not run yet. The popups that read dateAndTimeFormat rely on it.
     */
    private fun initFeatures() {
        featuresResponse = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
            runtimeState.get("FEATURES") as DashboardAvailabilityModel
        } else {
            DashboardAvailabilityModel()
        }

        dashboardController.updateSsoState(regStateBoolean.value)
        networkViewModel.ssoState = regStateBoolean.value

        dateAndTimeFormat =
            DateAndTimeFormat.DashboardConfigBuilder(this).build()

        getDeviceViewModel().loadDevices(regStateBoolean.value)
        viewModel.setDataLoaded(regStateBoolean.value)
        refreshBlock()
        getRefreshController().load()
    }
    /**
     * Its isLoading() drives the redesigned page's spinner.
     */
    private var networkPageState: MutableState<NetworkPageUiState> = mutableStateOf(NetworkPageUiState())
    private var versionInfoState: MutableState<VersionInfoUiState> = mutableStateOf(VersionInfoUiState())
    /**
     * Replaced by a remembered state on the redesigned page. While true the page counts as having
     * a selection.
     */
    private var isEditing: MutableState<Boolean> = mutableStateOf(false)
    /**
     * The dialog message, also reachable as pendingState. The collectors and observeNetworkEvents
     * write it.
     */
    private var dialogMessage: MutableState<String> = mutableStateOf("")
    /**
     * Aliased as showPrimaryNetworkDetailDialog and returned by getDeviceState. While true
     * ShowPrimaryNetworkDetail shows.
     */
    private var showWifiSection: MutableState<Boolean> = mutableStateOf(false)
    /**
     * While true EquipmentDetailBottomSheet shows. onShowEquipmentClick raises it and the sheet's
     * dismiss lowers it.
     */
    private var showEquipmentDetailSheet: MutableState<Boolean> = mutableStateOf(false)
    // The equipment picked on the redesigned page: its router id and MAC address.
    private var equipmentUiState: MutableState<EquipmentUiState> = mutableStateOf(EquipmentUiState())
    // The location-id switch of the redesigned page; new equipment states start from it.
    private var isLocationIdSwitch: MutableState<Boolean> = mutableStateOf(false)

    fun getEquipmentUiState(activity: MyNetworkActivity): MutableState<EquipmentUiState> = activity.equipmentUiState

    /**
     * Replaces the MutableState itself, not its value.
     */
    fun setUiState(activity: MyNetworkActivity, state: MutableState<EquipmentUiState>) { activity.equipmentUiState = state }

    fun getShowEquipmentDetailState(activity: MyNetworkActivity): MutableState<Boolean> = activity.showEquipmentDetailSheet

    /**
     * Returns showAddNetworkPopup; raising it shows AddNetworkPopup.
     */
    fun getStatusChartState(activity: MyNetworkActivity): MutableState<Boolean> = activity.showAddNetworkPopup

    fun getDeviceState(activity: MyNetworkActivity): MutableState<Boolean> = activity.showWifiSection

    fun getNetworkUiModel4(activity: MyNetworkActivity): MutableState<NetworkDetailUiModel> = activity.selectedDevice

    fun getNetworkUiModel5(activity: MyNetworkActivity): MutableState<NetworkEditUiModel> = activity.configured

    fun getSecondaryNetworkState(activity: MyNetworkActivity): MutableState<SecondaryNetworkDetailsUiModel> =
        activity.secondaryNetworkDetailsState

    fun getEquipmentDetailState(activity: MyNetworkActivity) = activity.equipmentAdditionalDetailsState

    // The LED view models act on the equipment picked on the redesigned page.
    fun getEquipmentViewModel(activity: MyNetworkActivity): LedBrightnessViewModel = activity.equipmentViewModel

    fun getEquipmentDetailsViewModel(activity: MyNetworkActivity): LedSwitchViewModel = activity.networkViewModel

    // The MAC address of the picked equipment, the query of its details sheet.
    private var searchQuery: MutableState<String> = mutableStateOf("")

    fun setSearchQuery(activity: MyNetworkActivity, query: String) { activity.searchQuery.value = query }

    /** The redesigned page's selection: an entry counts while its value is true. */
    internal class SecurityState {
        /**
         * A snapshot state map, so writes recompose the page. getSelectionMap hands out a
         * read-only Map view of it.
         */
        private val selectionMap = mutableStateMapOf<String, Boolean>()

        fun getSelectionMap(): Map<String, Boolean> = selectionMap
    }

    private val securityState = SecurityState()

    private val tagManager = TagManager()

    private fun getTagManager() = tagManager

    /**
     * An active widget gives the map "isWidgetActive" to "true"; an inactive one gives "false".
     */
    private fun getWidgetRequestBody(state: WidgetState) = mapOf("isWidgetActive" to state.isActive.toString())

    private fun getSecurityState() = securityState

    private fun getDeviceViewModel() = viewModel

    private fun getRefreshController() = viewModel

    // A cached router map is fetched again once, when a reload is wanted.
    internal var shouldReload = true

    /**
     * When cached and reload are both true, the router map is reloaded and shouldReload is
     * cleared. Any other pair runs initFeatures while featuresResponse is still unset and
     * otherwise does nothing: (true, false) after initFeatures has run does nothing.
     */
    internal fun applyFlags(cached: Boolean, reload: Boolean) {
        if (cached && reload) {
            shouldReload = false
            viewModel.loadRouterMap()
        } else if (!::featuresResponse.isInitialized) {
            // Until initFeatures has run, a router map that arrives starts the page's loads, as
            // onStart does with a router map already kept.
            initFeatures()
        }
    }

    // A lost connection opens the error dialog with the no-connection message.
    private fun observeNetworkEvents() {
        lifecycleScope.launch {
            equipmentVm.getNetworkState().collect { isNetworkAvailable ->
                if (!isNetworkAvailable) {
                    // Only a false value opens the dialog; a true value leaves it as it is.
                    dialogMessage.value = getString(NetworkStrings.noConnection)
                    errorState.value = true
                }
            }
        }
    }
    /**
     * Returned by getSubmitFlag. While true ShowSecondaryNetworkEdit shows.
     */
    private var showMeshSection: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Returned by getStatusChartState. While true AddNetworkPopup shows.
     */
    private var showAddNetworkPopup: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Renders the redesigned page: equipment rows from the router map, network rows from the page
     * model, and the sheets and dialogs whose flags are raised. Each callback writes those flags,
     * picks a network or equipment, and starts its loads.
     */
    @Composable
    fun MyNetworksReDesignPage() {
        // remember hands back the same state across recompositions, so these flags start false
        // when the page enters the composition. The fields then hold the remembered states until
        // the page leaves it.
        errorState = remember { mutableStateOf(false) }
        isEditing = remember { mutableStateOf(false) }

        // True while editing or when at least one entry is selected
        val hasSelection = if (isEditing.value) {
            true
        } else {
            getSecurityState()
                .getSelectionMap()
                .filter { it.value }
                .isEmpty().not()
        }

        // Written during composition. The sheets composed below in this same pass read this value.
        autoRefresh = hasSelection

        // The equipment rows: the routers of the page's router map, by name, id and MAC address.
        val routerMap = uiState.value.routerMap ?: getRouterMap() ?: DashboardRouterMapModel()
        // Each router becomes a row whose detail carries only its name, id, MAC, status and type,
        // plus the whole map.
        val equipments = routerMap.routers.map {
            ViewEquipmentUiModel(
                equipmentDetailResult = RouterMapDetailResponseModel(routerName = it.routerName, routerId = it.routerId, macAddr = it.macAddr, status = it.status, type = it.type),
                routerId = it.routerId, routerMac = it.macAddr, routerMapResponse = routerMap
            )
        }
        val networks = equipmentList.value.getFeatureItems()
        val isLoading = networkPageState.value.isLoading()

        val isPavlov = isPavlovBuild()

        // Theme mode 2 always gives dark and 1 light. Any other mode follows the system setting.
        val isDark = getThemeState().getThemeMode() == 2 || (getThemeState().getThemeMode() != 1 && isSystemInDarkTheme())

        val isSatelliteAvailable: Boolean =
            this::featuresResponse.isInitialized && featuresResponse.satellite
        val isLocationIdSwitchOn: Boolean = isLocationIdSwitch.value
        val hasVersionInfo = versionInfoState.value.hasVersionInfo()
        val showPopup: Boolean = autoRefresh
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
                        ssidError = UiText.DynamicString("")
                    )
                )
                getStatusChartState(this@MyNetworkActivity).value = true
                callLoadStates()
            },
            onSatelliteClick = {
                runtimeState.putBoolean("SATELLITE_ADD", true)
                val serviceIntent =
                    Intent("com.bradavo.networksui.SCAN_SATELLITE").apply {
                        setPackage(packageName)
                    }
                startActivity(serviceIntent)
            },
            onShowRouterClick = {
                network = it
                if (network.isPrimary()) {
                    // network has just been set to the tapped row. A primary network loads its
                    // SSID data through refreshDashboard and opens its detail sheet, with the
                    // row's SSID copied into both primary models.
                    callRefreshDashboard(this@MyNetworkActivity)
                    getDeviceState(this@MyNetworkActivity).value = true
                    getNetworkUiModel4(this@MyNetworkActivity).value =
                        getNetworkUiModel4(this@MyNetworkActivity).value.copy(
                            ssid = network.getSsidName(),
                            ssidName = network.getSsidName()
                        )
                    getNetworkUiModel5(this@MyNetworkActivity).value =
                        getNetworkUiModel5(this@MyNetworkActivity).value.copy(
                            ssidName = network.getSsidName(),
                            ssid = network.getSsidName()
                        )
                } else {
                    // A secondary network is loaded from the router's secondary list entry with its
                    // network id. The dashboard store then records that id as the selected network.
                    equipmentList.value.secondaryNetworkResponse?.wifis
                        ?.firstOrNull { entry -> entry.getEventId() == network.getNetworkId() }
                        ?.let { entry ->
                            getSecondaryNetViewModel(this@MyNetworkActivity)
                                .loadSecondaryNetwork(entry, dateAndTimeFormat, this@MyNetworkActivity)
                        }
                    // If no secondary entry has the row's network id, nothing is loaded, but the
                    // id is still stored and the sheet still opens.
                    getSecondaryNetworkState(this@MyNetworkActivity).value =
                        getSecondaryNetworkState(this@MyNetworkActivity).value.copy(
                            networkId = network.getNetworkId()
                        )
                    getDashboardStore(this@MyNetworkActivity).setSelectedNetworkId(
                        network.getNetworkId()
                    )
                    // getDialogState is advancedState, so this opens ShowSecondaryNetworkDetail.
                    getDialogState(this@MyNetworkActivity).value = true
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
                // The equipment sheet shows the router of this id from the page's router map.
                uiState.value = uiState.value.copy(routerId = viewEquipmentUiModel.getRouterId())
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

                loadAllData()
                reloadNetwork()
                // The sheet's reboot and rename act on the picked equipment, not the map's first router.
                routerViewModel.deviceId = viewEquipmentUiModel.getRouterId()
                // Its removal and its setup retry send its MAC address.
                equipmentId = viewEquipmentUiModel.getMacAddress()
                routerViewModel.ownerId = viewEquipmentUiModel.getMacAddress()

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
        // OK runs the dismiss action and the other button runs the retry action. Both then clear
        // the stored actions and lower the flag.
        if (errorState2.value) {

            val errorTitle = getBrandName().ifEmpty { stringResource(Strings.defaultBrandName) }
            GenericDialog(
                title = errorTitle,
                message = dialogMessage.value,
                positiveButtonText = stringResource(Strings.ok),
                onPositiveClick = {
                    getOnDismiss(this@MyNetworkActivity).invoke()
                    setOnConfirm(this@MyNetworkActivity, {})
                    setOnDismiss(
                        this@MyNetworkActivity,
                        {}
                    )
                    getErrorConfirmState(this@MyNetworkActivity).value = false
                },
                onNegativeClick = {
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
        // Each flag shows one sheet. Several can show at once, composed in this order.
        if (showWifiSection.value) {
            ShowPrimaryNetworkDetail(
            )
        }
        if (showMeshSection.value) {
            ShowSecondaryNetworkEdit(
            )
        }
        if (advancedState.value) {
            ShowSecondaryNetworkDetail(
            )
        }
        if (showEthernetSection.value) {
            ShowPrimaryNetworkEdit(
            )
        }
        if (showAddNetworkPopup.value) {
            AddNetworkPopup(
            )
        }
        if (showEquipmentDetailSheet.value) {
            EquipmentDetailBottomSheet(
            )
        }
        if (errorState.value) {
            // The toast-only message is shown as a toast and errorState is lowered in the same
            // pass, so no dialog follows. Any other message gets a dialog whose buttons also reset
            // the add form.
            if (dialogMessage.value == getString(StringResources.toastOnlyMessage)) {
                showToast(getString(StringResources.toastOnlyMessage))
                errorState.value = false
            } else {
                val errorTitle = getBrandName().ifEmpty { stringResource(Strings.defaultBrandName) }
                GenericDialog(
                    title = errorTitle,
                    message = dialogMessage.value,
                    positiveButtonText = stringResource(Strings.ok),
                    onPositiveClick = {
                        getOnDismiss(this@MyNetworkActivity).invoke()
                        setOnConfirm(this@MyNetworkActivity, {})
                        setOnDismiss(
                            this@MyNetworkActivity,
                            {}
                        )
                        getErrorRetryState(this@MyNetworkActivity).value = false
                        getNetworkRepository(this@MyNetworkActivity).resetFields()
                    },
                    onNegativeClick = {
                        getRetryAction(this@MyNetworkActivity).invoke()
                        setOnConfirm(this@MyNetworkActivity, {})
                        setOnDismiss(
                            this@MyNetworkActivity,
                            {}
                        )
                        getErrorRetryState(this@MyNetworkActivity).value = false
                        getNetworkRepository(this@MyNetworkActivity).resetFields()
                    }
                )
            }
        }

    }
    /**
     * Assigned in onCreate from the cached features and dashboard.
     */
    private lateinit var devicesState: MutableState<NetworkDevicesUiModel>
    private lateinit var settingsState: MutableState<NetworkSettingsUiModel>
    private lateinit var homeScreenState: MutableState<HomeScreenState>

    private var networkFilter: DashboardRouterMapModel? = null

    /**
     * Set true at the start of onStart.
     */
    private var initialized: Boolean = false

    /**
     * Builds everything the pages read before they compose: the cache, the router map and the page
     * models. It then sets the content for the chosen layout and launches the collectors last.
     * Collectors launched here run until the activity is destroyed.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        // Must come first: every cache read below and in later methods goes through runtimeState.
        runtimeState = (application as IBaseApplication).getCacheStore()
        // Router map kept in the runtime store, or an empty one when none is stored yet
        networkFilter = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
            runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
        } else {
            DashboardRouterMapModel()
        }

        homeScreenState = mutableStateOf(HomeScreenState(isConnected = connectivityState.value))
        equipmentList = mutableStateOf(NetworkUiModel(isConnected = connectivityState.value, imageLoader = null))
        networkDetailState = mutableStateOf(NetworkDetailUiModel(isBradavoDevice = connectivityState.value))
        networkEditDetailState = mutableStateOf(NetworkEditUiModel(isBradavoDevice = connectivityState.value))
        secondaryNetworkDetailsState = mutableStateOf(
            SecondaryNetworkDetailsUiModel(
                imageLoader = ImageLoader.Builder(this).build(),
                features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                    runtimeState.get("FEATURES") as DashboardAvailabilityModel
                } else {
                    DashboardAvailabilityModel()
                },
                dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                    runtimeState.get("DASHBOARD") as DashboardResponseModel
                } else {
                    DashboardResponseModel()
                }
            )
        )
        runtimeState = (application as IBaseApplication).getCacheStore()
        networkFilter = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
            runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
        } else {
            DashboardRouterMapModel()
        }

        networkViewModel.ssoState = connectivityState.value

        // The legacy layout uses light bars with fixed colours. The redesign uses the default
        // edge-to-edge bars, with dark status-bar icons for theme mode 1 and light ones for mode
        // 2; any other mode keeps the default.
        if(!isRedesignEnabled){

            enableEdgeToEdge(
                navigationBarStyle = SystemBarStyle.light(
                    resources.getColor(R.color.navigation_bar_color),
                    resources.getColor(R.color.navigation_bar_color)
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
                    MyNetworkScreen(this@MyNetworkActivity)
                }
            }
        }else{
            enableEdgeToEdge()
            if (themeState.themeMode == 1) {
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
            }else if(themeState.themeMode == 2){
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
            }

            setContent {
                // AppTheme is HomeScreen, imported under a second name.
                AppTheme(appName, themeState.themeMode) {
                    NetworkScreen(this@MyNetworkActivity)
                }
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
            }
        }

        equipmentList = mutableStateOf(
            NetworkUiModel(isConnected = connectivityState.value, imageLoader = ImageLoader.Builder(this).build())
        )
        devicesState = mutableStateOf(
            NetworkDevicesUiModel(
                imageLoader = ImageLoader.Builder(this).build(),
                features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                    runtimeState.get("FEATURES") as DashboardAvailabilityModel
                } else {
                    DashboardAvailabilityModel()
                },
                dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                    runtimeState.get("DASHBOARD") as DashboardResponseModel
                } else {
                    DashboardResponseModel()
                }
            )
        )
        settingsState = mutableStateOf(
            NetworkSettingsUiModel(
                imageLoader = ImageLoader.Builder(this).build(),
                features = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                    runtimeState.get("FEATURES") as DashboardAvailabilityModel
                } else {
                    DashboardAvailabilityModel()
                },
                dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                    runtimeState.get("DASHBOARD") as DashboardResponseModel
                } else {
                    DashboardResponseModel()
                }
            )
        )

        // loadDashboardState runs before any collector, so deviceState2 is set before a success
        // can trigger a reload. The collectors then start in this order, each in its own
        // coroutine.
        loadDashboardState()
        observeEquipmentFlow()
        collectFlows()
        startCollectors()
        observeFlows()
        observeStateFlows()
        observeNetworkEvents()
    }

    /**
     * Under SSO with no cached router map, the map is loaded first. In every other case, including
     * SSO off with an empty cache, initFeatures runs now on whatever the cache holds. The
     * heartbeat check runs on every start.
     */
    override fun onStart() {
        initialized = true
        // Without a cached router map it is fetched first when connected
        if (runtimeState.get("ROUTER_MAP") !is DashboardRouterMapModel && connectivityState.value) {
            lifecycleScope.launch {
                viewModel.loadRouterMap()
            }

        } else {
            initFeatures()
        }

        refreshDeviceInfo()
        super.onStart()
    }


    /**
     * internal so collectors outside the class, in this module, can rebuild the page.
     */
    internal fun callRefreshBlock() = refreshBlock()

    private fun callLoadDashboardState() = loadDashboardState()

    private fun callObserveDeviceState() = observeDeviceState()

    private fun callObserveDeviceState(activity: MyNetworkActivity) = activity.observeDeviceState()

    private fun callResolveErrorMessage(code: Int, message: String) = resolveErrorMessage(code, message)

    private fun callLoadStates() = loadStates()

    private fun callHandleEquipmentRemoval(item: EquipmentListModel) = handleEquipmentRemoval(item)

    private fun callOpenServicePage(item: ServiceListModel) = openServicePage(item)

    private fun callNavigateToSection(item: BottomMenuItem) = navigateToSection(item)

    private fun callLaunchActionIntent(activity: MyNetworkActivity, tab: TabModel) = activity.launchActionIntent(tab)

    private fun callRefreshDashboard(activity: MyNetworkActivity) = activity.refreshDashboard()

    // True once the primary network's update has succeeded; the edit sheet then shows its banner.
    private fun isEditComplete() = getSettingsViewModel().getPrimaryNetworkUpdateFlow().value is Result.Success<*>

    // Opens the link in the browser.
    private fun openWebView(url: String) = startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))

    /**
     * internal so collectors outside the class, in this module, can map errors through this
     * activity.
     */
    internal fun callTranslateErrorMessage(activity: MyNetworkActivity, code: Int, message: String) =
        activity.translateErrorMessage(code, message)

    // Reloads the features, router map and equipment data for the current login state.
    internal fun loadAllData() = refreshState()

    // Reloads the secondary networks and their types.
    internal fun reloadNetwork() = refreshDetails()

    // The selected equipment's details, written by the equipment collectors.
    internal val equipmentState = mutableStateOf(ViewEquipmentUiModel())

    /**
     * Alias of equipmentAdditionalDetailsState.
     */
    internal val additionalDetailsState get() = equipmentAdditionalDetailsState

    // Raised by the router-map and reboot collectors for 20 s before the page refreshes.
    internal val timeoutState = mutableStateOf(false)

    /**
     * Sends a Pendo event with string properties, as the collectors do for the saved and refreshed
     * events.
     */
    private fun trackPendoEventWithProperties(event: String, properties: Map<String, String>) =
        Pendo.track(event, properties)

    /**
     * The SSO state: true takes the router-map API path, false the Apigee path with this
     * activity's token, client id, serial number and org.
     */
    @get:JvmName("connectivityStateValue")
    private val connectivityState: MutableState<Boolean> get() = getSsoState()

    /**
     * These getters and regStateBoolean all return getSsoState(), so they read and write the same
     * MutableState.
     */
    private fun connectivityState(): MutableState<Boolean> = getSsoState()

    private val connectivityStateLazy: MutableState<Boolean> get() = getSsoState()

    private fun getConnectivityState(): MutableState<Boolean> = getSsoState()

    private val regStateBoolean: MutableState<Boolean> get() = getSsoState()

    fun getSecondaryNetViewModel(activity: MyNetworkActivity): SecondaryNetViewModel = activity.secondaryNetViewModel

    // Run by the edit-network popup's confirm and dismiss buttons; both are cleared after one use.
    private var retryAction: () -> Unit = {}
    private var ignoreButtonAction: () -> Unit = {}

    // The stored dialog title; an empty one falls back to the default title.
    private val storedKeyhex: String get() = getDialogTitle()

    private val showPrimaryNetworkDetailDialog: MutableState<Boolean> get() = showWifiSection

    private val isUnlinkClicked: MutableState<Boolean> get() = showEthernetSection

    /**
     * Never null. Without a stored router map it is an empty model, whose routers.getOrNull(0) is
     * null and so yields an id of "".
     */
    private val dashboardRouterMap: DashboardRouterMapModel get() = networkFilter ?: DashboardRouterMapModel()

    private val deviceRepository: NetworkViewModel get() = viewModel

    /**
     * A null onDismiss comes back as a no-op.
     */
    fun getOnDismiss(activity: MyNetworkActivity): () -> Unit = activity.onDismiss ?: {}

    fun setOnConfirm(activity: MyNetworkActivity, action: () -> Unit) { activity.onConfirm = action }

    fun setOnDismiss(activity: MyNetworkActivity, action: () -> Unit) { activity.onDismiss = action }

    fun getRetryAction(activity: MyNetworkActivity): () -> Unit = activity.retryAction

    /**
     * The confirm state is errorState2 and the retry state is errorState: the flags of the
     * redesigned page's first and second error dialogs.
     */
    fun getErrorConfirmState(activity: MyNetworkActivity): MutableState<Boolean> = activity.errorState2

    fun getErrorRetryState(activity: MyNetworkActivity): MutableState<Boolean> = activity.errorState

    /**
     * getDialogState gives advancedState and getSubmitFlag gives showMeshSection: the flags of the
     * secondary detail and edit sheets.
     */
    fun getDialogState(activity: MyNetworkActivity): MutableState<Boolean> = activity.advancedState

    fun getSubmitFlag(activity: MyNetworkActivity): MutableState<Boolean> = activity.showMeshSection

    /**
     * Returns the picked network; before any pick it throws UninitializedPropertyAccessException.
     */
    fun getViewModel(activity: MyNetworkActivity): Network2 = activity.network

    private fun setBooleanFlag(state: MutableState<Boolean>, value: Boolean) { state.value = value }

    // Read once when the page models are first built.
    private val uiFlagState: MutableState<Boolean> get() = ssoState

    /**
     * Alias of isRefreshingState.
     */
    internal val refreshing: MutableState<Boolean> get() = isRefreshingState

    private val state: MutableState<NetworkUiState> get() = uiState

    fun getNetworkRepository(activity: MyNetworkActivity): WifiSettingsViewModel = activity.createNetworkRepository()

    // The primary-network form's view model, shared with the in-page edit sheet.
    internal fun getSettingsViewModel(): WifiConfigViewModel = wifiConfigViewModel

    /**
     * Null only before onCreate assigns the cached or empty map.
     */
    fun getRouterMap(): DashboardRouterMapModel? = networkFilter
}

/** The legacy My Network page of [activity]. */
@Composable
fun MyNetworkScreen(activity: MyNetworkActivity) {
    // Lets setContent call the activity's page composable with the activity as its receiver.
    activity.MyNetworksPage()
}

/** The redesigned My Network page of [activity]. */
@Composable
fun NetworkScreen(activity: MyNetworkActivity) {
    activity.MyNetworksReDesignPage()
}

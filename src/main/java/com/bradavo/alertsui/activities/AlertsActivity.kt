/*
 * Shows the alerts page in one of two Compose layouts, chosen in onCreate by isRedesignEnabled(),
 * and keeps all on-screen state in MutableState fields owned by the activity. onCreate first fills
 * pageState from objects cached in the application's RuntimeState. It then launches coroutines
 * that collect the AlertsViewModel flows and copy each emission into pageState or into a flag. The
 * composables read those fields and turn taps into view model calls, or into flags that open
 * dialogs and sheets whose buttons run and then clear stored callback lambdas. onStart reloads the
 * current alert filter each time the page becomes visible, while checkConnectionAndNavigate and
 * fetchDeviceInfo decide whether an alert's device is added to or moved into a profile.
 */
package com.bradavo.alertsui.activities

import alertpage.AlertPageContent
import alertsettings.AlertSettingRequest
import app.resources.ThemeColors as AlertColors
import resources.ValidationStrings
import android.content.Context
import android.content.Intent
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.format.Formatter
import androidx.activity.SystemBarStyle
import androidx.activity.compose.BackHandler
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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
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
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.RuntimeState
import model.DashboardAvailabilityModel
import model.DashboardMenuListModel
import com.bradavo.home.model.DashboardResponseModel
import model.DashboardRouterMapModel
import app.res.dimens.StringIds
import dialog.GenericDialog
import dialog.ProgressDialog
import dialog.RemoveConfirmationBottomDialog
import datetime.DateAndTimeFormat
import kotlinx.coroutines.launch
import messageres.MessageStrings
import app.endpoint.NotificationExtras
import redesign.AlertDetailSheet
import redesign.AlertListScreen
import settings.NotificationSettingsSheet
import app.theme.HomeScreen as AlertsTheme
import alert.ui.AlertsUiModel
import app.alerts.AlertsViewModel
import android.graphics.Color as AndroidColor

/**
 * The state fields are plain members, so a recreated activity starts them again from their initial
 * values. Only the view model outlives a configuration change.
 */
@OptIn(ExperimentalMaterial3Api::class, ExperimentalComposeUiApi::class)
class AlertsActivity : BaseActivity() {

    /**
     * Application-wide store read by string key. It is assigned at the top of onCreate, before the
     * copy below and before any composable reads CIEP_CUSTOM_NAME or CIES_CUSTOM_NAME from it;
     * reading it any earlier throws UninitializedPropertyAccessException.
     */
    private lateinit var runtimeState: RuntimeState

    /**
     * Created by rememberModalBottomSheetState in renderAlertPageRedesign, so it exists only in
     * the redesigned layout. The settings sheet's close lambda hides it and clears
     * showSettingsSheet only once the hide finishes.
     */
    private lateinit var settingsSheetState: SheetState
    /**
     * Recomputed on every recomposition of the redesigned layout from showLoading and the view
     * model's loadingStates. It is then handed to the list screen, the settings sheet and the
     * detail sheet.
     */
    private var isLoading: Boolean = false
    /**
     * Filter id the list was last loaded with. It stays empty until the user picks a filter and is
     * passed to every list-wide call: loadAlerts, removeNotification, readNotification,
     * markAllAlertsRead and clearAllNotifications.
     */
    private var selectedAlertId: String = ""
    /**
     * Set when a card is tapped in the redesigned list, together with the campaign id below. The
     * campaign id gates the VIEWED and LINK_CLICKED tracking calls, which are skipped while it is
     * empty.
     */
    private var selectedNotificationId: String = ""
    private var selectedCampaignId: String = ""

    /**
     * The viewModels() delegate scopes this to the activity, so it survives configuration changes
     * while the fields around it do not.
     */
    private val viewModel: AlertsViewModel by viewModels()

    /**
     * Detail sheet state. It is hidden by the sheet's own dismiss lambda and by the view-device
     * button of the error dialog.
     */
    private lateinit var sheetStateForAlertDetail: SheetState
    /**
     * Single immutable model that both layouts render. Every update replaces it with copy(), and
     * that replacement is what makes Compose recompose the readers of this state. The initializer
     * runs at construction, before onCreate, with no date format; onCreate then swaps in the
     * cached dashboard data.
     */
    private var pageState: MutableState<AlertsUiModel> = mutableStateOf(
        AlertsUiModel(
            isBradavoDevice = bradavoDeviceState().value,
            dateAndTimeFormat = null
        )
    )
    /**
     * Opens the message dialog. It is raised together with messageText by the error flow and by
     * the same-address branches of checkConnectionAndNavigate.
     */
    private var showMessage: MutableState<Boolean> = mutableStateOf(false)
    private var showDetailSheet: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Drives the progress state. renderAlertPageRedesign replaces this field with a fresh
     * remembered object. The flow collectors read the field anew at each emission, so they always
     * write into whichever object is current.
     */
    private var showLoading: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Fed by detailLoadingFlow and passed to the detail sheet; isBlockLoading below is fed by
     * blockLoadingFlow in the same way.
     */
    private var isDetailLoading: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Body text of the message and error dialogs. It also acts as a key: the dialogs compare it
     * with the generic error, the connected text and the device-unavailable text to pick their
     * title and buttons.
     */
    private var messageText: MutableState<String> = mutableStateOf("")
    /**
     * Callbacks for the message dialog's two buttons. Each click runs one of them and then resets
     * both to no-ops, so an action fires at most once per dialog.
     */
    private var onConfirmAction: () -> Unit = {}
    private var onCancelAction: () -> Unit = {}
    /**
     * Opens the delete confirmation. The legacy layout shows deleteTitle and deleteMessage in it,
     * while the redesigned dialog uses fixed strings instead.
     */
    private var showDeleteDialog: MutableState<Boolean> = mutableStateOf(false)
    private var deleteTitle: MutableState<String> = mutableStateOf("")
    private var deleteMessage: MutableState<String> = mutableStateOf("")
    private var isBlockLoading: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Opens the move-device or device-unavailable dialog of the redesigned layout. Its text comes
     * from messageText.
     */
    private var showErrorState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Armed just before showDeleteDialog is raised. Both are reset to no-ops after either button
     * is pressed, so a later dialog cannot repeat an earlier delete.
     */
    private var onPrimaryAction: () -> Unit = {}
    private var onSecondaryAction: () -> Unit = {}
    /**
     * Set by checkConnectionAndNavigate for the move case and run once by the error dialog's
     * confirm button. The offline case leaves it unset.
     */
    private var onRetryAction: () -> Unit = {}
    private var showSettingsSheet: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Raised instead of sending a vpn_detection=true setting at once. The request waits in
     * pendingAlertSetting until the user presses OK.
     */
    private var showVpnDialog: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Whether the system currently allows this app's notifications. It is rechecked in onStart
     * and, in the redesigned layout, every time the lifecycle reaches STARTED.
     */
    var notificationChecked: MutableState<Boolean> = mutableStateOf(false)
        private set

    /**
     * Raised just before the detail sheet opens the device details page. The next onStart sees it,
     * refetches the device data and lowers it again.
     */
    var openDeviceOnStart: MutableState<Boolean> = mutableStateOf(false)
        private set

    // The page's state and view model as the flow collectors of this page read them.
    fun getShowLoading(): MutableState<Boolean> = showLoading
    fun getShowMessage(): MutableState<Boolean> = showMessage
    fun getMessageText(): MutableState<String> = messageText
    fun getPageState(): MutableState<AlertsUiModel> = pageState
    fun getViewModelOf(): AlertsViewModel = viewModel
    fun getAlertId(): String = selectedAlertId

    /**
     * Logs every error and then maps it. A response body containing either of the two not-found
     * phrases becomes the alert-not-found text whatever the code, for example code 404 with
     * "Notification can not be found for id" gives alertNotFound. Any other body goes to
     * mapErrorCode(code, body). The phrase match is case-sensitive.
     */
    private fun getErrorMessage(errorCode: Int, errorResponse: String): String {
        (application as IBradavoApplication).logger()
            .log("Alerts", "$errorResponse $errorCode")
        return if (errorResponse.contains("No current unread notifications") || errorResponse.contains(
                "Notification can not be found"
            )
        ) {
            getString(ValidationStrings.alertNotFound)
        } else {
            mapErrorCode(errorCode, errorResponse)
        }
    }

    private fun navigateToHome() {
        // The action is resolved only inside this package. If home is already in the task,
        // CLEAR_TOP with SINGLE_TOP finishes the activities above it, this one included, and
        // reuses that instance instead of stacking a new one.
        val intent = Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
        startActivity(intent)
    }

    // Moves the alert's device into the current profile, unless it is this phone or it is offline
    private fun checkConnectionAndNavigate() {
        // Acts only when a current profile id is set and the alert device's profile id differs
        // from it, ignoring case. A null device or null profile counts as different, because
        // String?.equals gives false for null against a non-empty id. When the ids match, nothing
        // happens.
        if (viewModel.deviceProfile().profileId.isNotEmpty() && !pageState.value.thingsDeviceDetails?.profile?.profileId
                .equals(viewModel.deviceProfile().profileId, ignoreCase = true)
        ) {
            // Only an online device can be added or moved. The offline branch at the end shows the
            // unavailable message instead.
            if (pageState.value.thingsDeviceDetails?.online == true) {
                // On the V2 profile path, the phone's Wi-Fi address is compared only when the page
                // is on the home network or the own-device check holds. In any other case matched
                // is false and the device is handled as a separate device.
                if (pageState.value.isProfileV2()) {
                    val matched = if (pageState.value.isOnHomeNetwork() || pageState.value.isOwnDeviceCheck()) {
                        val wlan = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                        val mobileIp = Formatter.formatIpAddress(wlan.connectionInfo.ipAddress)
                        (application as IBradavoApplication).logger().debug("TAG", "mobileIp:$mobileIp")
                        (application as IBradavoApplication).logger()
                            .debug("TAG!", pageState.value.thingsDeviceDetails?.ipAddress ?: "")
                        // Equal addresses, ignoring case, are taken to mean the alert device is
                        // the phone itself, so it is not moved.
                        mobileIp.equals(pageState.value.thingsDeviceDetails?.ipAddress, ignoreCase = true)
                    } else false
                    if (matched) {
                        showMessage.value = true
                        // The name falls back to the default display name when getDisplayName() is
                        // empty. renderAlertPageRedesign rebuilds this exact text to recognise the
                        // message and pick the connected title, so the two formulas must stay in
                        // step.
                        messageText.value = getDisplayName().ifEmpty {
                            getString(ValidationStrings.defaultDisplayName)
                        }.let { getString(StringIds.connectedToDeviceMessage, it) }
                        return
                    } else {
                        // An empty profile name lets V2 add the device to the current profile
                        // directly. A non-empty name goes to the move dialog, whose retry action
                        // does the add instead. A null profile or null name also lands in the
                        // dialog branch, since null == true is false.
                        if (pageState.value.thingsDeviceDetails?.profile?.name?.isEmpty() == true) {
                            viewModel.addDeviceToProfile(viewModel.deviceProfile().profileId)
                        } else {
                            // The progress state is cleared first, so the dialog does not open on
                            // top of a spinner.
                            showLoading.value = false
                            showErrorState.value = true
                            messageText.value = getString(ValidationStrings.deviceInOtherProfile)
                            onRetryAction = {
                                showErrorState.value = false
                                viewModel.addDeviceToProfile(viewModel.deviceProfile().profileId)
                            }
                        }
                        return
                    }
                } else if (pageState.value.isOnHomeNetwork()) {
                    val wlan = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
                    val mobileIp = Formatter.formatIpAddress(wlan.connectionInfo.ipAddress)
                    if (mobileIp.equals(pageState.value.thingsDeviceDetails?.ipAddress, ignoreCase = true)) {
                        showMessage.value = true
                        messageText.value = getDisplayName().ifEmpty {
                            getString(ValidationStrings.defaultDisplayName)
                        }.let { getString(StringIds.connectedToDeviceMessage, it) }
                        return
                    } else {
                        if (pageState.value.thingsDeviceDetails?.profile?.name?.isEmpty() == true) {
                            fetchDeviceInfo()
                        } else {
                            showLoading.value = false
                            showErrorState.value = true
                            messageText.value = getString(ValidationStrings.deviceInOtherProfile)
                            onRetryAction = {
                                showErrorState.value = false
                                fetchDeviceInfo()
                            }
                        }
                        return
                    }
                } else {
                    // Off the home network, the older path skips the address compare and goes
                    // straight to the same empty-name test.
                    if (pageState.value.thingsDeviceDetails?.profile?.name?.isEmpty() == true) {
                        fetchDeviceInfo()
                    } else {
                        showLoading.value = false
                        showErrorState.value = true
                        messageText.value = getString(ValidationStrings.deviceInOtherProfile)
                        onRetryAction = {
                            showErrorState.value = false
                            fetchDeviceInfo()
                        }
                    }
                    return
                }
            } else {
                // The offline text embeds the profile's device name. The error dialog recognises
                // this exact text and offers to view the device instead of moving it.
                showLoading.value = false
                showErrorState.value = true
                val deviceName = viewModel.deviceProfile().deviceName
                messageText.value = getString(ValidationStrings.deviceUnavailable, deviceName)
            }
        }
    }

    /**
     * Seeds the page from the runtime cache, builds one of the two layouts and then starts the
     * flow collectors. Apart from the notification check, the collectors are launched in
     * lifecycleScope without repeatOnLifecycle, so they keep running while the activity is
     * stopped, until it is destroyed.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runtimeState = (application as IBradavoApplication).getRuntimeState()
        val current = pageState.value
        // Each cached object is cast with as?, so a missing key or an object of another type falls
        // back to an empty model instead of throwing.
        pageState.value = current.copy(
            isBradavoDevice = bradavoDeviceState().value,
            dashboardResponse = runtimeState.getObject("DASHBOARD") as? DashboardResponseModel
                ?: DashboardResponseModel(),
            dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(this).build(),
            featuresResponse = runtimeState.getObject("FEATURES") as? DashboardAvailabilityModel
                ?: DashboardAvailabilityModel(),
            routerMapResponse = runtimeState.getObject("ROUTER_MAP") as? DashboardRouterMapModel
                ?: DashboardRouterMapModel(),
            routerModelsResponse = runtimeState.getObject("ROUTER_MODELS") as? DashboardMenuListModel
                ?: DashboardMenuListModel()
        )
        // Legacy layout: both bars take fixed theme colours, identical for light and dark mode
        // because SystemBarStyle.auto gets the same colour twice.
        if (!isRedesignEnabled()) {
            val navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(AlertColors.navigationBar),
                resources.getColor(AlertColors.navigationBar)
            )
            val statusBarStyle = SystemBarStyle.auto(
                resources.getColor(AlertColors.statusBar),
                resources.getColor(AlertColors.statusBar)
            )
            enableEdgeToEdge(statusBarStyle, navigationBarStyle)
            // Set after enableEdgeToEdge so it wins over the style's choice; true asks for dark
            // status-bar icons whatever the system theme.
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
            setContent {
                Surface(
                    modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                    color = MaterialTheme.colorScheme.background
                ) {
                    renderAlertPage()
                }
            }
        } else {
            enableEdgeToEdge()
            // Mode 1 is the light theme and mode 2 the dark one, matching the dark flag passed to
            // the sheets below. Any other mode keeps the icon colour that enableEdgeToEdge picked
            // from the system theme.
            when (themeState.mode) {
                1 -> WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
                2 -> WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
            }
            setContent {
                AlertsTheme(primaryColor(), themeState.mode) {
                    renderAlertPageRedesign()
                }
            }
            // This collector and the next one both write notificationList, so whichever flow emits
            // last decides what the settings sheet shows.
            lifecycleScope.launch {
                viewModel.settingsFlow.collect {
                    pageState.value = pageState.value.copy(notificationList = it)
                }
            }
            lifecycleScope.launch {
                viewModel.alertSettingsFlow.collect {
                    pageState.value = pageState.value.copy(notificationList = it)
                }
            }
            lifecycleScope.launch {
                viewModel.deviceDetailsFlow.collect {
                    pageState.value = pageState.value.copy(thingsDeviceDetails = it)
                }
            }
            lifecycleScope.launch {
                // The block runs again each time the activity reaches STARTED, so coming back from
                // the system notification settings refreshes the toggle.
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    notificationChecked.value =
                        NotificationManagerCompat.from(this@AlertsActivity).areNotificationsEnabled()
                }
            }
        }
        runtimeState = (application as IBradavoApplication).getRuntimeState()
        viewModel.setBradavoDevice(bradavoDeviceState().value)
        lifecycleScope.launch {
            viewModel.alertsFlow.collect {
                pageState.value = pageState.value.copy(alertsListResponse = it)
            }
        }
        lifecycleScope.launch {
            // Each (code, message) pair goes through getErrorMessage, so the not-found phrases
            // become the alert-not-found text before the dialog opens.
            viewModel.errorFlow.collect { (code, message) ->
                messageText.value = getErrorMessage(code, message)
                showMessage.value = true
            }
        }
        lifecycleScope.launch {
            // In the legacy layout this flag, or any true entry in loadingStates, shows the
            // ProgressDialog.
            viewModel.loadingFlow.collect {
                showLoading.value = it
            }
        }
        lifecycleScope.launch {
            viewModel.topVirusFlow.collect {
                pageState.value = pageState.value.copy(topViruses = it)
            }
        }
        lifecycleScope.launch {
            viewModel.detailLoadingFlow.collect {
                isDetailLoading.value = it
            }
        }
        lifecycleScope.launch {
            viewModel.blockLoadingFlow.collect {
                isBlockLoading.value = it
            }
        }
        lifecycleScope.launch {
            // A finished delete closes the detail sheet and reloads the current filter, so the
            // removed alert leaves the list.
            viewModel.deleteResultFlow.collect {
                showDetailSheet.value = false
                refreshSelectedAlert()
            }
        }
        lifecycleScope.launch {
            viewModel.profilesFlow.collect {
                pageState.value = pageState.value.copy(profileListResponse = it)
            }
        }
        lifecycleScope.launch {
            // After a move, the error dialog is closed and the device details are fetched again
            // through refreshAlerts.
            viewModel.deviceMovedFlow.collect {
                showErrorState.value = false
                refreshAlerts()
            }
        }
        lifecycleScope.launch {
            viewModel.settingsUpdatedFlow.collect {
                showSettingsSheet.value = false
            }
        }
        // The link of the push that opened this page (SplashForNotification keeps it) opens once.
        NotificationExtras.notificationTarget?.takeIf { it.isNotEmpty() }
            ?.let { openUrl(this, it) { showToast(getString(MessageStrings.genericError)) } }
        // Cleared after reading, so a later onCreate does not open the same link again.
        NotificationExtras.notificationTarget = null
    }

    /**
     * Redesigned layout: the list screen plus, each behind its own flag, the settings sheet, VPN
     * dialog, delete dialog, detail sheet, error dialog and message dialog. Every dialog closes by
     * lowering its flag, which drops it from composition on the next recomposition.
     */
    @Composable
    private fun renderAlertPageRedesign() {
        // Back goes to the home page rather than finishing to whatever is below in the stack.
        BackHandler { navigateToHome() }
        // skipPartiallyExpanded makes both sheets open fully, with no half-height stop. The states
        // are remembered, so they survive recomposition.
        sheetStateForAlertDetail = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        settingsSheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        val coroutineScope = rememberCoroutineScope()
        // These three fields are replaced with remembered objects on the first composition and
        // start at false. From then on, the collectors and lambdas write into these objects.
        showLoading = remember { mutableStateOf(false) }
        showDetailSheet = remember { mutableStateOf(false) }
        showSettingsSheet = remember { mutableStateOf(false) }
        // Holds the last requested setting across recompositions, so the VPN dialog's OK button
        // can still send it after the sheet callback has returned.
        var pendingAlertSetting by remember { mutableStateOf<AlertSettingRequest?>(null) }
        isLoading = showLoading.value || viewModel.loadingStates().filter { it.value }.isNotEmpty()
        val context = LocalContext.current
        AlertListScreen(
            pageState.value.getNotificationCards(context),
            pageState.value.getSummaryText(context),
            pageState.value.isWifiProximityEnabled(),
            pageState.value.hasWifiExtender(),
            isBradavoDevice(),
            themeState.mode == 2 || (themeState.mode != 1 && isSystemInDarkTheme()),
            selectedAlertId,
            pageState.value.getFilterOptions(context),
            { navigateToHome() },
            {
                // Scan alerts are toggled only while notifications are allowed. onStart repeats
                // the toggle if the user grants them with the sheet still open.
                if (notificationChecked.value) {
                    viewModel.toggleScanAlerts()
                }
                coroutineScope.launch { showSettingsSheet.value = true }
            },
            { id ->
                selectedAlertId = id
                // The list is filled from getAlertsFor for the new filter at once, then loadAlerts
                // requests it again.
                pageState.value = pageState.value.copy(alertsListResponse = viewModel.getAlertsFor(selectedAlertId))
                viewModel.loadAlerts(selectedAlertId)
            },
            { id ->
                viewModel.removeNotification(selectedAlertId, id)
            },
            { id, campaignId ->
                pageState.value = pageState.value.copy(alertId = id)
                // Card tap: records which alert and campaign were opened, reports the view, marks
                // the alert read, loads any extra data the alert type needs, then opens the detail
                // sheet.
                selectedNotificationId = id
                selectedCampaignId = campaignId
                val notificationsEnabled =
                    NotificationManagerCompat.from(this@AlertsActivity).areNotificationsEnabled()
                val alertType = pageState.value.getSelectedAlert().type ?: ""
                // Only a card with a campaign id whose type starts with PROMO_ or equals
                // APP_NOTIFICATION reports VIEWED. For example, type promo_spring with campaign c1
                // reports, while SECURITY_ALARM with c1 does not.
                if (selectedCampaignId.isNotEmpty() &&
                    (alertType.startsWith("PROMO_", ignoreCase = true) ||
                            alertType.equals("APP_NOTIFICATION", ignoreCase = true))
                ) {
                    viewModel.trackCampaign(campaignId, "VIEWED", accountUserId(), notificationsEnabled)
                }
                // Read alerts are not sent again, so reopening one makes no extra call.
                if (!pageState.value.getSelectedAlert().isRead) {
                    viewModel.readNotification(selectedAlertId, selectedNotificationId)
                }
                // Virus info is loaded only for an AV security alarm while the loaded list is
                // empty. A null topViruses or null list skips the load, because null == true is
                // false.
                if (pageState.value.getSelectedAlert().type.equals("SECURITY_ALARM", ignoreCase = true)) {
                    if (pageState.value.getSelectedAlert().securityAlarm?.type.equals("AV", ignoreCase = true)) {
                        if (pageState.value.topViruses?.virusInfos?.isEmpty() == true) {
                            viewModel.loadVirusInfo()
                        }
                    }
                }
                if (pageState.value.getSelectedAlert().type.equals("STATION_NEW", ignoreCase = true)) {
                    val alertDeviceId = pageState.value.getSelectedAlert().stationId
                    // The station id must be neither empty nor the literal text "null" before it
                    // becomes the view model's device id; the device data is then refetched for
                    // it.
                    if (!alertDeviceId.isNullOrEmpty() && pageState.value.getSelectedAlert().stationId != "null") {
                        viewModel.setDeviceId(pageState.value.getSelectedAlert().stationId ?: "")
                        refreshAlerts()
                        viewModel.fetchDeviceDetails(viewModel.deviceId())
                    }
                }
                // The sheet opens last, after the selection and any loads have been started.
                coroutineScope.launch { showDetailSheet.value = true }
                logEvent("Alert Clicked - " + pageState.value.getSelectedAlert().type)
            },
            { viewModel.markAllAlertsRead(selectedAlertId) },
            {
                // Clear-all goes through confirmation: only the dialog's delete button runs
                // clearAllNotifications for the current filter.
                showDeleteDialog.value = true
                onPrimaryAction = { viewModel.clearAllNotifications(selectedAlertId) }
            },
            isLoading,
            mspEnabledState().value
        )
        // Settings sheet: each toggle is logged if it is found in the loaded settings list and
        // then sent, except a vpn_detection switch-on, which first asks for confirmation.
        if (showSettingsSheet.value) {
            val sheetContext = LocalContext.current
            (application as IBradavoApplication).logger()
                .log("notification Checking", "Message $notificationChecked")
            NotificationSettingsSheet(
                settingsSheetState,
                notificationChecked.value,
                pageState.value.notificationList,
                { alertSettings ->
                    pendingAlertSetting =
                        AlertSettingRequest(alertSettings.group, alertSettings.key, alertSettings.value)
                    val settingsList = pageState.value.notificationList?.response
                    if (!settingsList.isNullOrEmpty()) {
                        // The toggle is matched to a loaded setting by operation, ignoring case.
                        // With no match, or an empty list, no analytics event is logged, but the
                        // setting is still sent.
                        val matched = pageState.value.notificationList?.response
                            ?.firstOrNull { it.operation.equals(alertSettings.key, ignoreCase = true) }
                        if (matched != null) {
                            logEvent(
                                getString(
                                    if (alertSettings.value.equals("true", ignoreCase = true)) {
                                        ValidationStrings.alertSettingEnabledEvent
                                    } else {
                                        ValidationStrings.alertSettingDisabledEvent
                                    }
                                ),
                                mapOf(getString(ValidationStrings.alertTypeParam) to matched.displayName)
                            )
                        }
                    }
                    // toBoolean() is true only for "true" in any case, so any other value, such as
                    // "1", is sent at once with no dialog.
                    if (alertSettings.key == "vpn_detection" && alertSettings.value.toBoolean()) {
                        showVpnDialog.value = true
                    } else {
                        // pendingAlertSetting was assigned just above, so the empty
                        // AlertSettingRequest() fallback is not reached on this path.
                        viewModel.updateAlertSetting(pendingAlertSetting ?: AlertSettingRequest())
                    }
                },
                { viewModel.resetNotificationSettings() },
                { enabled ->
                    logEvent(
                        getString(
                            if (enabled) ValidationStrings.notificationsEnabledEvent
                            else ValidationStrings.notificationsDisabledEvent
                        )
                    )
                    // Opens the system notification page for this app. When the user returns,
                    // onStart and the STARTED block read the permission again.
                    val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    intent.putExtra("android.provider.extra.APP_PACKAGE", sheetContext.packageName)
                    sheetContext.startActivity(intent)
                },
                {
                    // The hide animation runs first, and the flag is cleared only on completion,
                    // so the sheet leaves composition after it has slid away.
                    coroutineScope.launch { settingsSheetState.hide() }
                        .invokeOnCompletion { showSettingsSheet.value = false }
                },
                isLoading,
                isBradavoDevice(),
                themeState.mode == 2 || (themeState.mode != 1 && isSystemInDarkTheme())
            )
        }
        // OK sends the held setting; cancel only closes the dialog, so the VPN setting is never
        // sent.
        if (showVpnDialog.value) {
            val title = getDisplayName().ifEmpty { stringResource(ValidationStrings.defaultDisplayName) }
            GenericDialog(
                title,
                stringResource(StringIds.vpnDetectedMessage),
                stringResource(ValidationStrings.ok),
                onPositiveClick = {
                    pendingAlertSetting?.let { viewModel.updateAlertSetting(it) }
                    showVpnDialog.value = false
                },
                onNegativeClick = {
                    showVpnDialog.value = false
                }
            )
        }
        // Runs whichever action was armed, then disarms both actions before closing.
        if (showDeleteDialog.value) {
            GenericDialog(
                stringResource(ValidationStrings.deleteAlertsTitle),
                stringResource(ValidationStrings.deleteAlertsMessage),
                stringResource(ValidationStrings.delete),
                stringResource(ValidationStrings.cancel),
                onPositiveClick = {
                    onPrimaryAction()
                    onPrimaryAction = {}
                    onSecondaryAction = {}
                    showDeleteDialog.value = false
                },
                onNegativeClick = {
                    onSecondaryAction()
                    onPrimaryAction = {}
                    onSecondaryAction = {}
                    showDeleteDialog.value = false
                }
            )
        }
        // Detail sheet for the alert currently selected in pageState; its lambdas cover closing,
        // links, delete, block, device actions, profile choice and the monitoring list.
        if (showDetailSheet.value) {
            AlertDetailSheet(
                pageState.value.toAlertItem(LocalContext.current),
                pageState.value.getDetailsList(this),
                runtimeState.getString("CIEP_CUSTOM_NAME"),
                runtimeState.getString("CIES_CUSTOM_NAME"),
                isDetailLoading.value,
                isBlockLoading.value,
                pageState.value.getDeviceItems(),
                { viewModel.renameDevice(it) },
                isBradavoDevice(),
                themeState.mode == 2 || (themeState.mode != 1 && isSystemInDarkTheme()),
                {
                    // Hides first and removes the sheet from composition only once the animation
                    // ends.
                    coroutineScope.launch { sheetStateForAlertDetail.hide() }
                        .invokeOnCompletion { showDetailSheet.value = false }
                },
                { url ->
                    val notificationsEnabled =
                        NotificationManagerCompat.from(this@AlertsActivity).areNotificationsEnabled()
                    // The link is opened first, with a toast if it fails; the click is still
                    // reported afterwards either way.
                    openUrl(this@AlertsActivity, url) {
                        showToast(getString(MessageStrings.genericError))
                    }
                    // LINK_CLICKED is reported for the same campaign and type rule as VIEWED when
                    // the card was opened.
                    if (selectedCampaignId.isNotEmpty()) {
                        val alertType = pageState.value.getSelectedAlert().type
                        if (alertType != null && alertType.startsWith("PROMO_", ignoreCase = true) ||
                            pageState.value.getSelectedAlert().type.equals("APP_NOTIFICATION", ignoreCase = true)
                        ) {
                            viewModel.trackCampaign(selectedCampaignId, "LINK_CLICKED", accountUserId(), notificationsEnabled)
                        }
                    }
                },
                {
                    // Deletes the shown alert within the current filter and closes the sheet at
                    // once, without waiting for deleteResultFlow.
                    viewModel.removeNotification(selectedAlertId, pageState.value.getSelectedAlert().notifId ?: "")
                    showDetailSheet.value = false
                },
                { viewModel.blockDevice(pageState.value.getSelectedAlert()) },
                {
                    startActivity(Intent("com.bradavo.homeofficeiqui.HOME_OFFICE_IQ").setPackage(packageName))
                },
                sheetStateForAlertDetail,
                isLoading,
                {
                    // Raised before the device page opens, so onStart refetches the device data
                    // when the user comes back.
                    openDeviceOnStart.value = true
                    val intent = Intent("com.bradavo.thingsui.THINGS_DETAILS_PAGE")
                    intent.setPackage(packageName)
                    intent.putExtra("DEVICE_ID", viewModel.deviceId())
                    startActivity(intent)
                },
                {
                    (application as IBradavoApplication).logger()
                        .log("profile_id", viewModel.deviceProfile().profileId)
                    (application as IBradavoApplication).logger().log("device_id", viewModel.deviceId())
                    // With a device name: a different profile runs checkConnectionAndNavigate; the
                    // same profile but a different selected name opens the device details. With no
                    // name, the tap goes to renameDevice.
                    if (viewModel.deviceProfile().deviceName.isNotEmpty()) {
                        if (viewModel.deviceProfile().profileId.isNotEmpty() &&
                            !pageState.value.thingsDeviceDetails?.profile?.profileId
                                .equals(viewModel.deviceProfile().profileId, ignoreCase = true)
                        ) {
                            checkConnectionAndNavigate()
                        } else if (pageState.value.selectedDeviceName() != viewModel.deviceProfile().deviceName) {
                            viewModel.openDeviceDetails(this@AlertsActivity)
                        }
                    } else {
                        viewModel.renameDevice(viewModel.deviceProfile().deviceName)
                    }
                },
                pageState.value.deviceTypes(),
                pageState.value.isBlocked(),
                { selection ->
                    viewModel.selectProfile(selection.profileId)
                    pageState.value.setDeviceName(selection.name)
                    pageState.value.setDeviceType(selection.type)
                },
                viewModel.deviceProfile(),
                mspEnabledState().value,
                {
                    // getWifiInfo yields a pair of keys that are passed unchanged to the
                    // monitoring list page.
                    val (breachKey, monitoringKey) = pageState.value.getWifiInfo()
                    val intent = Intent("com.bradavo.scamwatchiq.MonitoringList")
                    intent.setPackage(packageName)
                    intent.putExtra("BREACH_ALERT_KEY", breachKey)
                    intent.putExtra("MONITORING_KEY", monitoringKey)
                    startActivity(intent)
                }
            )
        }
        // The dialog's mode comes from comparing messageText with the unavailable text, rebuilt
        // from the current device name. A match is the offline case, with an unavailable title and
        // a view-device button; any other text is the move case, whose button runs onRetryAction
        // once.
        if (showErrorState.value) {
            val unavailableMessage =
                getString(ValidationStrings.deviceUnavailable, viewModel.deviceProfile().deviceName)
            val title = stringResource(
                if (messageText.value.equals(unavailableMessage, ignoreCase = true)) {
                    ValidationStrings.deviceUnavailableTitle
                } else {
                    ValidationStrings.moveDeviceTitle
                }
            )
            val message = messageText.value
            val confirmText = if (messageText.value.equals(unavailableMessage, ignoreCase = true)) {
                stringResource(ValidationStrings.viewDevice)
            } else {
                getString(ValidationStrings.moveDevice)
            }
            val cancelText = getString(ValidationStrings.cancel)
            GenericDialog(
                title,
                message,
                confirmText,
                cancelText,
                onPositiveClick = {
                    if (!messageText.value.equals(unavailableMessage, ignoreCase = true)) {
                        // Cleared after running, so a second press does nothing.
                        onRetryAction()
                        onRetryAction = {}
                    } else {
                        // Offline case: opens the device details page, closes this dialog and
                        // starts hiding the detail sheet.
                        val intent = Intent("com.bradavo.thingsui.THINGS_DETAILS_PAGE")
                        intent.setPackage(packageName)
                        intent.putExtra("DEVICE_ID", viewModel.deviceId())
                        startActivity(intent)
                        showErrorState.value = false
                        coroutineScope.launch { sheetStateForAlertDetail.hide() }.invokeOnCompletion { }
                    }
                },
                onNegativeClick = {
                    showErrorState.value = false
                }
            )
        }
        // The generic error appears as a toast, and the flag is cleared at once, instead of
        // showing a dialog.
        if (showMessage.value) {
            if (messageText.value == getString(MessageStrings.genericError)) {
                showToast(getString(MessageStrings.genericError))
                showMessage.value = false
            } else {
                // Built with the same formula as checkConnectionAndNavigate, so the connected
                // message gets its own title. Other messages are titled with the display name or
                // the default one.
                val connectedMessage = getString(
                    StringIds.connectedToDeviceMessage,
                    getDisplayName().ifEmpty { getString(ValidationStrings.defaultDisplayName) }
                )
                val title = if (messageText.value.equals(connectedMessage, ignoreCase = true)) {
                    stringResource(StringIds.connectedToDeviceTitle)
                } else if (getDisplayName().isNotEmpty()) {
                    getDisplayName()
                } else {
                    stringResource(ValidationStrings.defaultDisplayName)
                }
                // Either button runs its callback, clears both callbacks, tells the view model to
                // clear its message, then closes the dialog.
                GenericDialog(
                    title,
                    messageText.value,
                    stringResource(ValidationStrings.ok),
                    onPositiveClick = {
                        onConfirmAction()
                        onConfirmAction = {}
                        onCancelAction = {}
                        viewModel.clearMessage()
                        showMessage.value = false
                    },
                    onNegativeClick = {
                        onCancelAction()
                        onConfirmAction = {}
                        onCancelAction = {}
                        viewModel.clearMessage()
                        showMessage.value = false
                    }
                )
            }
        }
    }

    /**
     * Legacy layout: the list content, with a message dialog, a delete bottom dialog and a
     * progress dialog, each behind its own flag. Details and settings open as separate activities
     * instead of sheets.
     */
    @Composable
    fun renderAlertPage() {
        BackHandler { navigateToHome() }
        // Replaced by a remembered object on first composition, so error messages emitted from
        // then on land in it.
        showMessage = remember { mutableStateOf(false) }
        // Keeps the state the loading flow has set since onCreate, so the progress dialog shows
        // from the first frame while the list loads and goes when the loading flow sends false.
        showLoading = remember { showLoading }
        val context = LocalContext.current
        AlertPageContent(
            Color(AndroidColor.parseColor(primaryColor())),
            bradavoDeviceState().value,
            pageState.value.getNotificationItems(context),
            pageState.value.getSummaryText(context),
            { navigateToHome() },
            {
                startActivity(Intent("com.bradavo.settingsui.ALERT_PAGE").setPackage(packageName))
            },
            selectedAlertId,
            pageState.value.getFilterOptions(context),
            { id ->
                selectedAlertId = id
                // Unlike the redesigned layout, the list is not prefilled; it updates only when
                // alertsFlow emits.
                viewModel.loadAlerts(selectedAlertId)
            },
            { id ->
                showDeleteDialog.value = true
                deleteTitle.value = getString(ValidationStrings.deleteAlertTitle)
                deleteMessage.value = getString(ValidationStrings.deleteAlertMessage)
                onPrimaryAction = { viewModel.removeNotification(selectedAlertId, id) }
            },
            { id -> viewModel.readNotification(selectedAlertId, id) },
            { viewModel.markAllAlertsRead(selectedAlertId) },
            {
                showDeleteDialog.value = true
                deleteTitle.value = getString(ValidationStrings.deleteAllTitle)
                deleteMessage.value = getString(ValidationStrings.deleteAllMessage)
                onPrimaryAction = { viewModel.clearAllNotifications(selectedAlertId) }
            },
            { id ->
                val intent = Intent("com.bradavo.alertsui.ALERTS_DETAIL_PAGE")
                intent.setPackage(packageName)
                intent.putExtra("ALERT_ID", id)
                startActivity(intent)
            },
            pageState.value.isWifiProximityEnabled(),
            pageState.value.hasWifiExtender()
        )
        if (showMessage.value) {
            val title = getDisplayName().ifEmpty { stringResource(ValidationStrings.defaultDisplayName) }
            GenericDialog(
                title,
                messageText.value,
                stringResource(ValidationStrings.ok),
                color = Color(AndroidColor.parseColor(primaryColor())),
                onPositiveClick = {
                    onConfirmAction()
                    onConfirmAction = {}
                    onCancelAction = {}
                    showMessage.value = false
                },
                onNegativeClick = {
                    onCancelAction()
                    onConfirmAction = {}
                    onCancelAction = {}
                    showMessage.value = false
                }
            )
        }
        if (showDeleteDialog.value) {
            // The first lambda is the cancel path and runs onSecondaryAction; the second is the
            // confirm path and runs onPrimaryAction. Both then disarm the actions and close the
            // dialog.
            RemoveConfirmationBottomDialog(
                AndroidColor.parseColor(primaryColor()).toLong(),
                {
                    onSecondaryAction()
                    onPrimaryAction = {}
                    onSecondaryAction = {}
                    showDeleteDialog.value = false
                },
                {
                    onPrimaryAction()
                    onPrimaryAction = {}
                    onSecondaryAction = {}
                    showDeleteDialog.value = false
                },
                stringResource(ValidationStrings.removeConfirmationTitle),
                deleteTitle.value,
                deleteMessage.value
            )
        }
        // The spinner shows while showLoading is true or any loadingStates entry is true; one true
        // entry keeps it up even when showLoading is false.
        if (showLoading.value || viewModel.loadingStates().filter { it.value }.isNotEmpty()) {
            ProgressDialog(Color(AndroidColor.parseColor(primaryColor())))
        }
    }

    /**
     * Runs on every start, including the first, and does its work before super.onStart(). The
     * first alert load happens here, since onCreate starts none.
     */
    override fun onStart() {
        // Only after returning from the device page opened by the detail sheet: the device data is
        // refetched and the flag lowered, so a later return skips it.
        if (openDeviceOnStart.value) {
            refreshAlerts()
            viewModel.fetchDeviceDetails(viewModel.deviceId())
            openDeviceOnStart.value = false
            (application as IBradavoApplication).logger().log("goto_device", openDeviceOnStart.value.toString())
        }
        notificationChecked.value = NotificationManagerCompat.from(this).areNotificationsEnabled()
        // Returning from the system settings with the settings sheet still open and notifications
        // now allowed toggles scan alerts, as opening the sheet would have done.
        if (showSettingsSheet.value && notificationChecked.value) {
            viewModel.toggleScanAlerts()
        }
        refreshSelectedAlert()
        super.onStart()
    }

    private fun refreshAlerts() {
        // Despite the name, this refetches the device details, through the V2 call on V2 profiles
        // and the older call otherwise.
        if (pageState.value.isProfileV2()) viewModel.fetchDeviceDetailsV2() else viewModel.fetchDeviceDetails()
    }

    /**
     * Fills the list from getAlertsFor() with no filter argument, then reloads selectedAlertId. It
     * runs on every start and after each delete.
     */
    fun refreshSelectedAlert() {
        val currentState = pageState.value
        pageState.value = currentState.copy(alertsListResponse = viewModel.getAlertsFor())
        viewModel.loadAlerts(selectedAlertId)
    }

    /**
     * Moves the device when it already has a non-empty profile id, building the request from its
     * MAC address and that id; for example profile id p1 gives moveDevice(buildProfileRequest(mac,
     * "p1")). Otherwise it adds the device to the current profile by MAC. Any exception while
     * building or sending the move falls back to the same add call, and a missing MAC becomes an
     * empty string.
     */
    private fun fetchDeviceInfo() {
        try {
            if ((pageState.value.thingsDeviceDetails?.profile != null && pageState.value.thingsDeviceDetails
                    ?.profile?.profileId != null) && (pageState.value.thingsDeviceDetails
                    ?.profile?.profileId?.isNotEmpty() == true)
            ) {
                viewModel.moveDevice(
                    pageState.value.buildProfileRequest(
                        pageState.value.thingsDeviceDetails?.macAddr ?: "",
                        pageState.value.thingsDeviceDetails?.profile?.profileId ?: ""
                    )
                )
            } else {
                viewModel.addDevice(
                    viewModel.deviceProfile().profileId, pageState.value.thingsDeviceDetails?.macAddr ?: ""
                )
            }
        } catch (e: Exception) {
            viewModel.addDevice(
                viewModel.deviceProfile().profileId,
                pageState.value.thingsDeviceDetails?.macAddr ?: ""
            )
        }
    }
}

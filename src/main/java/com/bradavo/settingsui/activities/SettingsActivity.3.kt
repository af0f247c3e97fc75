package com.bradavo.settingsui.activities

import about.RouterInfoDialog
import alerts.AlertToggle
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.RuntimeState
import baseres.BaseStrings
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import commonres.CommonStrings
import dialog.GenericDialog
import dialog.ProgressDialog
import data.AlertSetting
import data.AlertSettingRequest
import dialogs.ActionDialog
import dialogs.ImagePickerSheet
import environment.EnvironmentSelectionDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.loader.IndeterministicLoader
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import notifications.NotificationSettingsSheet
import screens.AccountAdminSheet
import screens.AddAdminSheet
import screens.AlertSettingsSheet
import screens.EditAdminSheet
import screens.ManageServicesSheet
import screens.SecondaryAdminSheet
import screens.SecuritySheet
import screens.SettingsRedesignScreen
import screens.TimeoutSheet
import settingsres.SettingsStrings
import uistate.AdminUiState
import uistate.NotificationUiState
import uistate.SecondaryAdminUiState
import app.services.ServiceItem
import uistate.ServicesUiState
import uistate.SettingsUiState

class SettingsActivity : BaseActivity() {

    private lateinit var coroutineScope: CoroutineScope
    private var isLoading: Boolean
    private var returnHomeOnBack: Boolean
    /**
     * Read at 155 on the first composition, so it must be assigned before SettingsPageRedesign
     * first composes; 669 only refreshes it.
     */
    private lateinit var runtimeState: RuntimeState
    private lateinit var sheetState: SheetState
    private var selectedEnvironment: String
    private lateinit var sheetStateForAddAdmin: SheetState
    private lateinit var sheetStateForImage: SheetState
    private lateinit var sheetStateForEditAccountAdmin: SheetState
    private lateinit var sheetStateForSecondaryAdmin: SheetState
    /**
     * Assigned only at 161 during composition; reading it before the first composition throws
     * UninitializedPropertyAccessException.
     */
    lateinit var routerModels: DashboardMenuListModel
    private var restrictedMode: Boolean
    private var openServicesOnStart: Boolean
    private val securityViewModelDelegate: Ra.n_2
    private val notificationViewModelDelegate: Ra.n_2
    private var settingsState: MutableState<SettingsUiState>
    private var showErrorDialog: MutableState<Boolean>
    private var showLoadingOverlay: MutableState<Boolean>
    private var showLogoutDialog: MutableState<Boolean>
    private var showInfoDialog: MutableState<Boolean>
    private var showBiometricDialog: MutableState<Boolean>
    private var errorMessage: MutableState<String>
    private var errorTitle: MutableState<String>
    /**
     * One-shot callbacks: every dialog that calls them resets both to no-ops right after.
     */
    private var confirmAction: () -> Unit
    private var dismissAction: () -> Unit
    private var profileState: MutableState<Boolean>
    private var routerState: MutableState<Boolean>
    private var showEnvironmentDialog: MutableState<Boolean>
    private var environmentLabel: MutableState<String>
    private var showRemoveMemberDialog: MutableState<Boolean>
    private var showAdminDetails: MutableState<Boolean>
    private var showAccountAdminSheet: MutableState<Boolean>
    private var showAddAdminSheet: MutableState<Boolean>
    private var showEditAdminSheet: MutableState<Boolean>
    private var showSecondaryAdminSheet: MutableState<Boolean>
    private var isEditingAdmin: MutableState<Boolean>
    private var isEditEnabled: MutableState<Boolean>
    private val settingsDelegate: n3.d_2
    private var apiBaseUrl: String
    private var showImageSheet: MutableState<Boolean>
    private var selectedAdminIndex: MutableIntState
    private var adminSelectionChanged: MutableState<Boolean>
    private var showCancelInviteDialog: MutableState<Boolean>
    private var showRemoveAdminDialog: MutableState<Boolean>
    private val accountAdminViewModelDelegate: Ra.n_2
    private var adminState: MutableState<AdminUiState>
    private var secondaryAdminState: MutableState<SecondaryAdminUiState>
    private var showDeleteAdminDialog: MutableState<Boolean>
    private var showFeedbackPage: MutableState<Boolean>
    private var showPrivacyPage: MutableState<Boolean>
    private var showAboutPage: MutableState<Boolean>
    private var showLicensesPage: MutableState<Boolean>
    private var showRouterInfoDialog: MutableState<Boolean>
    private var isSaving: MutableState<Boolean>
    private var showNotificationSheet: MutableState<Boolean>
    private var showVpnDialog: MutableState<Boolean>
    private var notificationSaving: MutableState<Boolean>
    private val addAdminViewModelDelegate: Ra.n_2
    private var notificationState: MutableState<NotificationUiState>
    private val loadingTrackerDelegate: Ra.n_2
    private var showTermsPage: MutableState<Boolean>
    private var showSecuritySheet: MutableState<Boolean>
    private var showServicesSheet: MutableState<Boolean>
    private var showHelpPage: MutableState<Boolean>
    private var showAlertSheet: MutableState<Boolean>
    private var servicesState: MutableState<ServicesUiState>
    private var pinConfigured: MutableState<Boolean>

    /**
     * Every sheet and dialog is gated by a flag. To open, set the flag and then call show(), so
     * the sheet is in composition when it animates. To close, call hide() and clear the flag in
     * invokeOnCompletion, so the sheet leaves composition only after the animation ends or is
     * cancelled.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    private fun SettingsPageRedesign() {
        // Carries a toggle request from the notification sheet to the VPN confirmation dialog.
        // Null means nothing is pending, and confirming the dialog then saves nothing.
        var pendingAlertSetting by remember { mutableStateOf<AlertSettingRequest?>(null) }
        val selectedMemberId = remember { mutableStateOf("") }
        // These fields are rebound to remembered state on each composition, so their values
        // survive recomposition but are lost when this composable leaves composition.
        showErrorDialog = remember { mutableStateOf(false) }
        showLoadingOverlay = remember { mutableStateOf(false) }
        showPrivacyPage = remember { mutableStateOf(false) }
        showImageSheet = remember { mutableStateOf(false) }
        // All sheets skip the half-expanded stop, so show() opens them fully. sheetState is shared
        // by the services, alert, security, notification, timeout and account-admin sheets.
        // Add-admin, image, edit-admin and secondary-admin each have their own state, so they can
        // open over another sheet.
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForAddAdmin = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForImage = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForEditAccountAdmin = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForSecondaryAdmin = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // rememberSaveable keeps the timeout sheet open across configuration changes, unlike the
        // remember-backed flags.
        var showTimeoutSheet by rememberSaveable { mutableStateOf(false) }
        // Coroutines launched here are cancelled when this composable leaves composition.
        coroutineScope = rememberCoroutineScope()

        updateRouterMap(
            if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
                runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
            } else {
                DashboardRouterMapModel()
            }
        )
        // Reassigned on every composition from runtime state, with an empty model when the entry
        // is missing or of another type.
        routerModels = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) {
            runtimeState.get("ROUTER_MODELS") as DashboardMenuListModel
        } else {
            DashboardMenuListModel()
        }

        // The flag is cleared before loading, so the services sheet opens once per start request.
        if (openServicesOnStart) {
            coroutineScope.launch {
                openServicesOnStart = false
                loadServices()
                showServicesSheet.value = true
                sheetState.show()
            }
        }

        // Loading while the overlay is shown or while any tracked request is still running
        isLoading = if (!showLoadingOverlay.value) {
            loadingTracker.loadingStates.filter { it.value }.isNotEmpty()
        } else {
            true
        }

        BackHandler(returnHomeOnBack) {
            // The action is restricted to this app's package, so only an activity in this app can
            // resolve it. Keep its flags the same as the in-screen back action at 206.
            val intent = Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName)
            intent.addFlags(872448000)
            startActivity(intent)
        }

        val primaryUser = isPrimaryUser.value
        val demoMode = isDemoMode()
        val tablet = isTablet()
        // themeMode 2 means dark regardless of the system. Any other value follows the system dark
        // setting.
        val isDarkTheme = appTheme.themeMode == 2 || isSystemInDarkTheme()
        val networkAvailable = isNetworkAvailable.value
        val showSubscription = settingsState.value.showSubscription

        // Arguments are positional and many share the type () -> Unit, so a reordered callback
        // still compiles; keep the order matching SettingsRedesignScreen.
        SettingsRedesignScreen(
            primaryUser,
            demoMode,
            { index: Int -> handleMenuSelection(index) },
            tablet,
            isDarkTheme,
            networkAvailable,
            {
                // Same home navigation as the BackHandler; otherwise the default back dispatch
                // runs.
                if (returnHomeOnBack) {
                    val intent = Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName)
                    intent.addFlags(872448000)
                    startActivity(intent)
                } else {
                    onBackPressedDispatcher.onBackPressed()
                }
            },
            {
                // Alert settings load only when notifications are allowed; the sheet opens either
                // way.
                if (notificationsAllowed.value) {
                    notificationViewModel.loadAlertSettings()
                }
                coroutineScope.launch {
                    showNotificationSheet.value = true
                    sheetState.show()
                }
            },
            { showHelpPage.value = true },
            { showTermsPage.value = true },
            { showFeedbackPage.value = true },
            {
                coroutineScope.launch {
                    showServicesSheet.value = true
                    sheetState.show()
                }
            },
            {
                // lifecycleScope rather than the composition scope, so show() is not cancelled if
                // this composable leaves composition.
                lifecycleScope.launch {
                    showAddAdminSheet.value = true
                    sheetStateForAddAdmin.show()
                }
            },
            showSubscription,
            {
                coroutineScope.launch {
                    showAlertSheet.value = true
                    sheetState.show()
                }
            },
            { showLogoutDialog.value = true },
            { showPrivacyPage.value = true },
            {
                coroutineScope.launch {
                    showSecuritySheet.value = true
                    sheetState.show()
                }
            },
            { showRouterInfoDialog.value = true },
            {
                coroutineScope.launch {
                    showTimeoutSheet = true
                    sheetState.show()
                }
            },
            {
                // Blocked only when the gateway is offline and restricted mode is on. The toast
                // text is the prefix, a space, and the lowercased label.
                if (!settingsState.value.isGatewayOnline && restrictedMode) {
                    val prefix = getString(SettingsStrings.action_unavailable_prefix)
                    val label = getString(SettingsStrings.restricted_mode_label)
                    showToast(prefix + " " + label.lowercase())
                } else {
                    coroutineScope.launch {
                        showAccountAdminSheet.value = true
                        sheetState.show()
                    }
                }
            },
            {
                logScreenView(
                    getString(SettingsStrings.analytics_settings_screen),
                    getString(SettingsStrings.analytics_settings_class)
                )
                logEvent(getString(SettingsStrings.event_settings_action))
            },
            {
                coroutineScope.launch {
                    showSecondaryAdminSheet.value = true
                    sheetStateForSecondaryAdmin.show()
                }
            }
        )

        // Recomputed on every recomposition while the sheet is visible, and pushed to
        // updateServiceList.
        if (showServicesSheet.value) {
            val services = servicesState.value.serviceList(LocalContext.current)
            updateServiceList(services)
            val servicesTablet = isTablet()
            val servicesDark = appTheme.themeMode == 2 || isSystemInDarkTheme()
            ManageServicesSheet(
                sheetState,
                servicesTablet,
                servicesDark,
                services,
                { serviceData: ServiceItem, enabled: Boolean ->
                    servicesState.value = servicesState.value.copy(selectedService = Pair(serviceData, enabled))
                    // The service types "CIEP" and "CIES", in any case, also open the alert sheet.
                    // The services flag is not cleared, so both stay composed on the shared sheet
                    // state.
                    if (servicesState.value.selectedService.first.serviceType.equals("CIEP", ignoreCase = true) ||
                        servicesState.value.selectedService.first.serviceType.equals("CIES", ignoreCase = true)
                    ) {
                        showAlertSheet.value = true
                    }
                },
                {
                    coroutineScope.launch { sheetState.hide() }
                        .invokeOnCompletion { showServicesSheet.value = false }
                },
                isLoading = isLoading
            )
        }

        if (showAlertSheet.value) {
            updateServiceList(servicesState.value.serviceList(LocalContext.current))
            val alertTablet = isTablet()
            val alertDark = appTheme.themeMode == 2 || isSystemInDarkTheme()
            val adminUser = isAdminUser()
            val loading = isLoading
            val alertSetting = notificationState.value.alertSetting
            AlertSettingsSheet(
                sheetState,
                adminUser,
                {
                    coroutineScope.launch { sheetState.hide() }
                        .invokeOnCompletion { showAlertSheet.value = false }
                },
                loading,
                alertTablet,
                alertDark,
                alertSetting,
                { setting: AlertSetting ->
                    notificationViewModel.updateAlertThreshold(
                        AlertSettingRequest(setting.id, setting.key, setting.threshold.toString())
                    )
                }
            )
        }

        if (showHelpPage.value) {
            HelpPage()
        }

        if (showTermsPage.value) {
            TermsPage()
        }

        if (showSecuritySheet.value) {
            val title = stringResource(SettingsStrings.security_title)
            val biometricEnabled = securityViewModel.uiState.value.biometricEnabled
            val pinSet = pinConfigured.value
            val pinEnabled = securityViewModel.uiState.value.pinEnabled
            SecuritySheet(
                title,
                { enabled: Boolean ->
                    if (enabled && !isBiometricEnrolled()) {
                        showBiometricDialog.value = true
                    } else {
                        securityViewModel.setBiometricEnabled(enabled)
                    }
                },
                biometricEnabled,
                pinSet,
                pinEnabled,
                { enabled: Boolean ->
                    securityViewModel.setPinEnabled(enabled)
                    // The enabled flag is saved before the PIN screen opens. Disabling marks the
                    // PIN as not configured and clears the stored PIN.
                    if (enabled) {
                        startActivity(Intent("com.bradavo.baseui.PinCodeActivity").setPackage(packageName))
                    } else {
                        pinConfigured.value = false
                        securityViewModel.clearPin()
                    }
                },
                {
                    // Same PIN screen with the resetPin extra set.
                    startActivity(
                        Intent("com.bradavo.baseui.PinCodeActivity")
                            .setPackage(packageName)
                            .putExtra("resetPin", true)
                    )
                },
                sheetState,
                {
                    coroutineScope.launch { sheetState.hide() }
                        .invokeOnCompletion { showSecuritySheet.value = false }
                }
            )
        }

        if (showNotificationSheet.value) {
            // Context captured during composition so the callback below can start the settings
            // activity.
            val context = LocalContext.current
            (application as IBradavoApplication).logger.debug("notification Checking", "Message $notificationSaving")
            val notificationTablet = isTablet()
            val notificationDark = appTheme.themeMode == 2 || isSystemInDarkTheme()
            // The second argument is true only for one specific package name, compared ignoring
            // case.
            val options = notificationState.value.notificationOptions(
                this,
                packageName.equals("com.example.smarthome", ignoreCase = true)
            )
            val saving = notificationSaving.value
            val loading = isLoading
            NotificationSettingsSheet(
                sheetState,
                saving,
                options,
                { alertToggle: AlertToggle ->
                    pendingAlertSetting = AlertSettingRequest(alertToggle.id, alertToggle.key, alertToggle.value)
                    // Analytics are logged only when the loaded alerts contain one with the same
                    // key, ignoring case; saving below happens either way.
                    if (!notificationState.value.alertSettings?.alerts.isNullOrEmpty()) {
                        val match = notificationState.value.alertSettings?.alerts?.firstOrNull {
                            it.key.equals(alertToggle.key, ignoreCase = true)
                        }
                        if (match != null) {
                            logEvent(
                                getString(
                                    if (alertToggle.value.equals("true", ignoreCase = true)) {
                                        SettingsStrings.event_alert_enabled
                                    } else {
                                        SettingsStrings.event_alert_disabled
                                    }
                                ),
                                mapOf(getString(SettingsStrings.param_alert_name) to match.name)
                            )
                        }
                    }
                    // Turning vpn_detection on needs a confirmation first: the request stays in
                    // pendingAlertSetting and only the VPN dialog saves it. Turning it off, or
                    // toggling any other key, saves at once. The key match here is case-sensitive,
                    // unlike the analytics lookup above, and toBoolean is true only for "true" in
                    // any case.
                    if (alertToggle.key == "vpn_detection" && alertToggle.value.toBoolean()) {
                        showVpnDialog.value = true
                    } else {
                        notificationViewModel.saveAlertSetting(pendingAlertSetting ?: AlertSettingRequest())
                    }
                },
                { notificationViewModel.refresh() },
                { enabled: Boolean ->
                    logEvent(
                        getString(
                            if (enabled) SettingsStrings.event_push_enabled else SettingsStrings.event_push_disabled
                        )
                    )
                    // Opens the system notification settings for this app. The push state itself
                    // is not changed here; the callback only logs and navigates.
                    val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                    context.startActivity(intent)
                },
                {
                    coroutineScope.launch { sheetState.hide() }
                        .invokeOnCompletion { showNotificationSheet.value = false }
                },
                loading,
                notificationTablet,
                notificationDark
            )
        }

        if (showVpnDialog.value) {
            // Falls back to the default name when appName() is empty.
            val title = if (appName().length == 0) stringResource(SettingsStrings.default_app_name) else appName()
            GenericDialog(
                title,
                stringResource(SettingsStrings.vpn_detection_message),
                stringResource(SettingsStrings.action_ok),
                onConfirm = {
                    val request = pendingAlertSetting
                    if (request != null) {
                        // Saves only if a request is pending. Dismissing drops the toggle without
                        // saving.
                        notificationViewModel.saveAlertSetting(request)
                    }
                    showVpnDialog.value = false
                },
                onDismiss = { showVpnDialog.value = false }
            )
        }

        if (showTimeoutSheet) {
            val lockTimeout = securityViewModel.lockTimeout
            val timeoutTablet = isTablet()
            val timeoutDark = appTheme.themeMode == 2 || isSystemInDarkTheme()
            TimeoutSheet(
                lockTimeout,
                timeoutTablet,
                timeoutDark,
                {
                    coroutineScope.launch { sheetState.hide() }
                        .invokeOnCompletion { showTimeoutSheet = false }
                },
                sheetState,
                { timeout: Int ->
                    lifecycleScope.launch { securityViewModel.updateLockTimeout(timeout) }
                }
            )
        }

        if (showFeedbackPage.value) {
            FeedbackPage()
        }

        if (showPrivacyPage.value) {
            PrivacyPage()
        }

        if (showAboutPage.value) {
            AboutPage()
        }

        if (showLicensesPage.value) {
            LicensesPage()
        }

        if (showRouterInfoDialog.value) {
            val title = stringResource(SettingsStrings.router_info_title)
            // Missing router info shows empty fields rather than hiding the dialog.
            val modelName = settingsState.value.routerInfo?.modelName ?: ""
            val serialNumber = settingsState.value.routerInfo?.serialNumber ?: ""
            val firmwareVersion = settingsState.value.routerInfo?.firmwareVersion ?: ""
            val macAddress = settingsState.value.routerInfo?.macAddress ?: ""
            val name = if (appName().length == 0) stringResource(SettingsStrings.default_app_name) else appName()
            RouterInfoDialog(
                title = title,
                modelName = modelName,
                serialNumber = serialNumber,
                firmwareVersion = firmwareVersion,
                macAddress = macAddress,
                appName = name,
                themeMode = appTheme.themeMode,
                onDismiss = { showRouterInfoDialog.value = false }
            )
        }

        if (showAddAdminSheet.value) {
            val title = stringResource(SettingsStrings.add_admin_title)
            val form = addAdminViewModel.form
            val submitting = addAdminViewModel.isSubmitting
            val loading = isLoading
            AddAdminSheet(
                submitting,
                title,
                form,
                { value: String -> addAdminViewModel.onEmailChange(sanitizeEmail(value)) },
                { value: String -> addAdminViewModel.onFirstNameChange(sanitizeText(value)) },
                { value: String -> addAdminViewModel.onLastNameChange(sanitizeText(value)) },
                {
                    // Dismissal is ignored while a save is running, so the form is not reset
                    // mid-request.
                    if (!isSaving.value) {
                        addAdminViewModel.setSubmitting(false)
                        showAddAdminSheet.value = false
                        errorMessage.value = ""
                        addAdminViewModel.resetForm(this@SettingsActivity)
                    }
                },
                {
                    coroutineScope.launch { sheetStateForAddAdmin.hide() }
                        .invokeOnCompletion { showAddAdminSheet.value = false }
                },
                sheetStateForAddAdmin,
                loading
            )
        }

        if (showEditAdminSheet.value) {
            // LaunchedEffect(Unit) runs each time the edit sheet enters composition. The openers
            // at 705 only set the flag, so the sheet shows itself here.
            val sheetScope = rememberCoroutineScope()
            LaunchedEffect(Unit) {
                sheetScope.launch { sheetStateForEditAccountAdmin.show() }
            }
            val adminImage = remember { mutableStateOf<Any?>(null) }
            val editAdminScope = rememberCoroutineScope()
            showErrorDialog = remember { mutableStateOf(false) }
            LaunchedEffect(Unit) {
                adminImage.value = null
            }
            val account = adminState.value.account
            // The edit sheet is composed only once the account is loaded; the image sheet below
            // does not depend on it.
            if (account != null) {
                val title = stringResource(SettingsStrings.edit_admin_title)
                val editTablet = isTablet()
                val editDark = appTheme.themeMode == 2 || isSystemInDarkTheme()
                val editing = isEditingAdmin.value
                val editEnabled = isEditEnabled.value
                val form = accountAdminViewModel.editForm
                val selectionChanged = adminSelectionChanged.value
                val adminIndex = selectedAdminIndex.value
                val detailsVisible = showAdminDetails.value
                val primaryUser = isPrimaryUser.value
                val saving = isSaving.value
                val loading = isLoading
                EditAdminSheet(
                    title,
                    editTablet,
                    editDark,
                    account,
                    {
                        // Editing and edit-enabled are toggled together and always hold the same
                        // value.
                        val editState = !isEditingAdmin.value
                        isEditingAdmin.value = editState
                        isEditEnabled.value = editState
                    },
                    editing,
                    editEnabled,
                    { showDeleteAdminDialog.value = true },
                    form,
                    { value: String -> accountAdminViewModel.onFirstNameChange(sanitizeText(value)) },
                    { value: String -> accountAdminViewModel.onLastNameChange(sanitizeText(value)) },
                    { value: String -> accountAdminViewModel.onEmailChange(sanitizeEmail(value)) },
                    { value: String -> accountAdminViewModel.onPhoneChange(sanitizeEmail(value)) },
                    { index: Int ->
                        selectedAdminIndex.intValue = index
                        // selectionChanged stays true after any pick, even re-picking the same
                        // index.
                        updateAdminSelection(null, null, index)
                        adminSelectionChanged.value = true
                    },
                    adminIndex,
                    false,
                    {
                        editAdminScope.launch { sheetStateForEditAccountAdmin.hide() }
                            .invokeOnCompletion { showEditAdminSheet.value = false }
                    },
                    selectionChanged,
                    {
                        // An admin with status "INVITED" (exact match) goes to the cancel-invite
                        // dialog. Otherwise a dashboard marked as secondary admin opens the delete
                        // dialog, and every other case, including a null dashboard, opens the
                        // remove dialog.
                        if (adminStatus == "INVITED") {
                            showCancelInviteDialog.value = true
                        } else {
                            val dashboard = adminState.value.dashboard
                            if (dashboard != null && dashboard.isSecondaryAdmin) {
                                showDeleteAdminDialog.value = true
                            } else {
                                showRemoveAdminDialog.value = true
                            }
                        }
                    },
                    detailsVisible,
                    { showAdminDetails.value = !showAdminDetails.value },
                    {
                        editAdminScope.launch {
                            showImageSheet.value = true
                            sheetStateForImage.show()
                        }
                    },
                    {
                        editAdminScope.launch { sheetStateForEditAccountAdmin.hide() }
                            .invokeOnCompletion { showEditAdminSheet.value = false }
                    },
                    { accountAdminViewModel.submitAdmin(this@SettingsActivity) },
                    primaryUser,
                    saving,
                    { memberId: String ->
                        selectedMemberId.value = memberId
                        showRemoveMemberDialog.value = true
                    },
                    sheetStateForEditAccountAdmin,
                    loading
                )
            }
            if (showImageSheet.value) {
                val context = LocalContext.current
                val imageUri = remember { mutableStateOf<Any?>(null) }
                val imageResult = remember { mutableStateOf<Any?>(null) }
                // Launchers are registered during composition, as
                // rememberLauncherForActivityResult requires. The camera is launched only after
                // the permission callback reports it granted.
                val cameraLauncher = rememberLauncherForActivityResult(e.f_2()) { result ->
                    imageResult.value = result
                    imageUri.value = result
                }
                val permissionLauncher = rememberLauncherForActivityResult(e.d_2()) { granted ->
                    if (granted == true) {
                        cameraLauncher.launch(null)
                    } else {
                        // Denial shows only the prefix string as a toast.
                        showToast(context.getString(SettingsStrings.action_unavailable_prefix))
                    }
                }
                ImagePickerSheet(
                    { permissionLauncher.launch(android.Manifest.permission.CAMERA) },
                    { removeProfileImage() },
                    {
                        editAdminScope.launch { sheetStateForImage.hide() }
                            .invokeOnCompletion { showImageSheet.value = false }
                    },
                    {
                        editAdminScope.launch { sheetStateForImage.hide() }
                            .invokeOnCompletion { showImageSheet.value = false }
                    },
                    sheetStateForImage
                )
            }
        }

        if (showAccountAdminSheet.value) {
            // Re-read on each composition while the sheet is shown, so the dashboard lookup below
            // sees the current application state.
            runtimeState = (application as IBradavoApplication).runtimeState
            // Only the primary user can edit.
            accountViewModel.setEditable(isPrimaryUser.value)
            var accountLabel by remember { mutableStateOf<String?>(null) }
            val accountScope = rememberCoroutineScope()
            // The label is null until this effect runs, so the account sheet appears one frame
            // after the flag is set.
            LaunchedEffect(Unit) {
                accountLabel = appName()
            }
            val label = accountLabel
            if (label != null) {
                val account = adminState.value.account
                if (account != null) {
                    val title = stringResource(SettingsStrings.account_admin_title)
                    val detailsVisible = showAdminDetails.value
                    val primaryUser = isPrimaryUser.value
                    // Falls back to an empty dashboard when there is no entry or it has another
                    // type.
                    val dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                        runtimeState.get("DASHBOARD") as DashboardResponseModel
                    } else {
                        DashboardResponseModel()
                    }
                    val saving = isSaving.value
                    val loading = isLoading
                    AccountAdminSheet(
                        title,
                        dashboard,
                        {
                            accountScope.launch { sheetState.hide() }
                                .invokeOnCompletion { showAccountAdminSheet.value = false }
                        },
                        { showAdminDetails.value = !showAdminDetails.value },
                        detailsVisible,
                        account,
                        label,
                        {
                            accountScope.launch { sheetState.hide() }
                                .invokeOnCompletion { showAccountAdminSheet.value = false }
                        },
                        { showEditAdminSheet.value = true },
                        { showSecondaryAdminSheet.value = true },
                        {
                            // The shared sheet is hidden, then add-admin's own sheet is shown, in
                            // order within one coroutine. showAccountAdminSheet stays true, so the
                            // account sheet is still composed underneath.
                            accountScope.launch {
                                sheetState.hide()
                                showAddAdminSheet.value = true
                                sheetStateForAddAdmin.show()
                            }
                        },
                        primaryUser,
                        saving,
                        sheetState,
                        loading
                    )
                }
            }
        }

        if (showSecondaryAdminSheet.value) {
            adminState.value.account?.let { account ->
                val secondaryAdminName = secondaryAdminState.value.secondaryAdminName
                val loading = isLoading
                SecondaryAdminSheet(
                    {
                        coroutineScope.launch { sheetStateForSecondaryAdmin.hide() }
                            .invokeOnCompletion { showSecondaryAdminSheet.value = false }
                    },
                    secondaryAdminName,
                    account,
                    sheetStateForSecondaryAdmin,
                    loading
                )
            }
        }

        if (showRemoveMemberDialog.value) {
            ActionDialog(
                stringResource(SettingsStrings.remove_member_title),
                stringResource(SettingsStrings.remove_member_message),
                stringResource(SettingsStrings.action_remove),
                stringResource(BaseStrings.cancel),
                {
                    // The dialog closes right away, whatever the removal result.
                    memberViewModel.removeMember(selectedMemberId.value)
                    showRemoveMemberDialog.value = false
                },
                { showRemoveMemberDialog.value = false }
            )
        }

        if (showCancelInviteDialog.value) {
            ActionDialog(
                stringResource(SettingsStrings.delete_admin_title),
                stringResource(SettingsStrings.delete_admin_message),
                stringResource(SettingsStrings.action_delete),
                stringResource(BaseStrings.cancel),
                {
                    accountAdminViewModel.cancelInvite(
                        if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                            runtimeState.get("DASHBOARD") as DashboardResponseModel
                        } else {
                            DashboardResponseModel()
                        }
                    )
                },
                {
                    // Dismissing also clears the delete dialog and leaves edit mode.
                    showCancelInviteDialog.value = false
                    showDeleteAdminDialog.value = false
                    isEditingAdmin.value = false
                }
            )
        }

        if (showRemoveAdminDialog.value) {
            ActionDialog(
                stringResource(SettingsStrings.delete_admin_title),
                stringResource(SettingsStrings.delete_admin_message),
                stringResource(SettingsStrings.action_delete),
                stringResource(BaseStrings.cancel),
                { accountAdminViewModel.removeAdmin() },
                {
                    isEditingAdmin.value = false
                    showRemoveAdminDialog.value = false
                }
            )
        }

        // A message equal to the localized network error becomes a toast instead of a dialog, and
        // the flag is cleared at once. The comparison is exact against the current locale's
        // string.
        if (showErrorDialog.value) {
            val networkError = CommonStrings.network_error_message
            if (errorMessage.value == getString(networkError)) {
                showToast(getString(networkError))
                showErrorDialog.value = false
            } else {
                // errorTitle is used only when the message equals error_with_title, ignoring case.
                // Otherwise the app name is the title, falling back to the default name when
                // appName() is empty.
                val title = if (errorMessage.value.equals(getString(BaseStrings.error_with_title), ignoreCase = true)) {
                    errorTitle.value
                } else if (appName().length == 0) {
                    stringResource(SettingsStrings.default_app_name)
                } else {
                    appName()
                }
                // Runs the stored callback once, then resets both callbacks to no-ops so a later
                // dialog cannot rerun them. It clears the error on every view model so the same
                // error is not shown again, and closes the add-admin sheet.
                GenericDialog(
                    title,
                    errorMessage.value,
                    stringResource(SettingsStrings.action_ok),
                    onConfirm = {
                        confirmAction()
                        confirmAction = {}
                        dismissAction = {}
                        homeViewModel.clearError()
                        networkViewModel.clearError()
                        securityViewModel.clearError()
                        memberViewModel.clearError()
                        accountAdminViewModel.clearError()
                        addAdminViewModel.clearError()
                        notificationViewModel.clearError()
                        deviceViewModel.clearError()
                        showAddAdminSheet.value = false
                    },
                    onDismiss = {
                        dismissAction()
                        confirmAction = {}
                        dismissAction = {}
                        showAddAdminSheet.value = false
                    }
                )
            }
        }

        if (showDeleteAdminDialog.value) {
            ActionDialog(
                stringResource(SettingsStrings.delete_admin_title),
                stringResource(SettingsStrings.delete_admin_message),
                stringResource(SettingsStrings.action_delete),
                stringResource(BaseStrings.cancel),
                { accountAdminViewModel.removeAdmin() },
                {
                    // Dismissing returns to the edit sheet, out of edit mode.
                    showDeleteAdminDialog.value = false
                    isEditingAdmin.value = false
                    showEditAdminSheet.value = true
                }
            )
        }

        if (showLogoutDialog.value) {
            val logoutTitle = SettingsStrings.logout_title
            GenericDialog(
                stringResource(logoutTitle),
                stringResource(SettingsStrings.logout_message),
                stringResource(SettingsStrings.action_yes) + ", " + stringResource(logoutTitle),
                stringResource(SettingsStrings.action_cancel),
                {
                    // While the environment dialog is open, the chosen environment is saved before
                    // logout. The save runs asynchronously in lifecycleScope.
                    if (showEnvironmentDialog.value) {
                        lifecycleScope.launch {
                            (application as IBradavoApplication).preferenceStore.save("MODE", selectedEnvironment)
                        }
                    }
                    securityViewModel?.onLogout()
                    // The session is cleared only when logged in; onLogout runs either way.
                    if (isLoggedIn()) {
                        clearSession()
                    }
                    showLogoutDialog.value = false
                },
                { showLogoutDialog.value = false }
            )
        }

        if (showInfoDialog.value) {
            val title = if (appName().length == 0) stringResource(SettingsStrings.default_app_name) else appName()
            // parseColor throws IllegalArgumentException on an unparseable string, so
            // primaryColorHex() must return a form it accepts, such as "#RRGGBB".
            val accentColor = Color(android.graphics.Color.parseColor(primaryColorHex()))
            GenericDialog(
                title,
                stringResource(SettingsStrings.service_info_message),
                stringResource(SettingsStrings.action_ok),
                accentColor = accentColor,
                onDismiss = { showInfoDialog.value = false },
                onConfirm = {}
            )
        }

        // Same condition as isLoading at 177; keep the two in sync.
        if (!showLoadingOverlay.value) {
            if (loadingTracker.loadingStates.filter { it.value }.isNotEmpty()) {
                IndeterministicLoader(Modifier.systemBarsPadding().fillMaxSize(), true)
            }
        } else {
            IndeterministicLoader(Modifier.systemBarsPadding().fillMaxSize(), true)
        }

        if (showEnvironmentDialog.value) {
            val environments = listOf(
                stringResource(SettingsStrings.env_development),
                stringResource(SettingsStrings.env_devfunc),
                stringResource(SettingsStrings.env_stage),
                stringResource(SettingsStrings.env_production)
            )
            // Pre-select the stored environment; the build's default environment decides the order of the checks
            LaunchedEffect(Unit) {
                // Picks the preselected environment from the stored MODE. A MODE equal to one of
                // the other three keys wins; anything else, including no stored value, selects the
                // build default. Example: with default "Stage", MODE "Prod" selects Prod, and an
                // unset MODE selects Stage. Config "Dev" maps to the key "Development". Any other
                // config value, null included, defaults to Prod.
                when ((application as IBradavoApplication).appConfig.getStringConfig("key.app.default.env")) {
                    "Stage" -> {
                        if ((application as IBradavoApplication).preferenceStore.read("MODE") == "Development") {
                            selectedEnvironment = "Development"
                            environmentLabel.value = getString(SettingsStrings.env_development)
                        } else if ((application as IBradavoApplication).preferenceStore.read("MODE") == "Prod") {
                            selectedEnvironment = "Prod"
                            environmentLabel.value = getString(SettingsStrings.env_production)
                        } else if ((application as IBradavoApplication).preferenceStore.read("MODE") == "Devfunc") {
                            selectedEnvironment = "Devfunc"
                            environmentLabel.value = getString(SettingsStrings.env_devfunc)
                        } else {
                            selectedEnvironment = "Stage"
                            environmentLabel.value = getString(SettingsStrings.env_stage)
                        }
                    }
                    "Dev" -> {
                        if ((application as IBradavoApplication).preferenceStore.read("MODE") == "Stage") {
                            selectedEnvironment = "Stage"
                            environmentLabel.value = getString(SettingsStrings.env_stage)
                        } else if ((application as IBradavoApplication).preferenceStore.read("MODE") == "Prod") {
                            selectedEnvironment = "Prod"
                            environmentLabel.value = getString(SettingsStrings.env_production)
                        } else if ((application as IBradavoApplication).preferenceStore.read("MODE") == "Devfunc") {
                            selectedEnvironment = "Devfunc"
                            environmentLabel.value = getString(SettingsStrings.env_devfunc)
                        } else {
                            selectedEnvironment = "Development"
                            environmentLabel.value = getString(SettingsStrings.env_development)
                        }
                    }
                    "Devfunc" -> {
                        if ((application as IBradavoApplication).preferenceStore.read("MODE") == "Stage") {
                            selectedEnvironment = "Stage"
                            environmentLabel.value = getString(SettingsStrings.env_stage)
                        } else if ((application as IBradavoApplication).preferenceStore.read("MODE") == "Prod") {
                            selectedEnvironment = "Prod"
                            environmentLabel.value = getString(SettingsStrings.env_production)
                        } else if ((application as IBradavoApplication).preferenceStore.read("MODE") == "Development") {
                            selectedEnvironment = "Development"
                            environmentLabel.value = getString(SettingsStrings.env_development)
                        } else {
                            selectedEnvironment = "Devfunc"
                            environmentLabel.value = getString(SettingsStrings.env_devfunc)
                        }
                    }
                    else -> {
                        if ((application as IBradavoApplication).preferenceStore.read("MODE") == "Stage") {
                            selectedEnvironment = "Stage"
                            environmentLabel.value = getString(SettingsStrings.env_stage)
                        } else if ((application as IBradavoApplication).preferenceStore.read("MODE") == "Development") {
                            selectedEnvironment = "Development"
                            environmentLabel.value = getString(SettingsStrings.env_development)
                        } else if ((application as IBradavoApplication).preferenceStore.read("MODE") == "Devfunc") {
                            selectedEnvironment = "Devfunc"
                            environmentLabel.value = getString(SettingsStrings.env_devfunc)
                        } else {
                            selectedEnvironment = "Prod"
                            environmentLabel.value = getString(SettingsStrings.env_production)
                        }
                    }
                }
            }

            if (showInfoDialog.value) {
                val infoTitle = if (appName().length == 0) stringResource(SettingsStrings.default_app_name) else appName()
                val infoColor = Color(android.graphics.Color.parseColor(primaryColorHex()))
                GenericDialog(
                    infoTitle,
                    stringResource(SettingsStrings.service_info_message),
                    stringResource(SettingsStrings.action_ok),
                    accentColor = infoColor,
                    onDismiss = { showInfoDialog.value = false },
                    onConfirm = {}
                )
            }

            if (showLoadingOverlay.value) {
                ProgressDialog(Color(android.graphics.Color.parseColor(primaryColorHex())))
            }

            val title = stringResource(SettingsStrings.select_environment)
            val confirmText = stringResource(SettingsStrings.action_yes)
            val dismissText = stringResource(SettingsStrings.action_dismiss)
            val accentColor = Color(android.graphics.Color.parseColor(primaryColorHex()))
            val selectedLabel = environmentLabel.value
            EnvironmentSelectionDialog(
                title,
                "",
                confirmText,
                dismissText,
                accentColor,
                {
                    // Confirm stores the environment asynchronously and does not close the dialog
                    // itself.
                    confirmAction()
                    confirmAction = {}
                    dismissAction = {}
                    lifecycleScope.launch {
                        (application as IBradavoApplication).preferenceStore.save("MODE", selectedEnvironment)
                    }
                },
                {
                    // Dismissing closes both the environment dialog and the logout dialog.
                    dismissAction()
                    confirmAction = {}
                    dismissAction = {}
                    showEnvironmentDialog.value = false
                    showLogoutDialog.value = false
                },
                environments,
                selectedLabel,
                { selected: String ->
                    environmentLabel.value = selected
                    val value = environmentLabel.value
                    if (value == getString(SettingsStrings.env_devfunc)) {
                        selectedEnvironment = "Devfunc"
                        updateApiBaseUrl("https://devfunc.gateway.example/map/v1/mobile/")
                    } else if (value == getString(SettingsStrings.env_development)) {
                        selectedEnvironment = "Development"
                        updateApiBaseUrl("https://dev.gateway.example/map/v1/mobile/")
                    } else if (value == getString(SettingsStrings.env_stage)) {
                        selectedEnvironment = "Stage"
                        updateApiBaseUrl("https://stage.gateway.example/map/v1/mobile/")
                    } else if (value == getString(SettingsStrings.env_production)) {
                        selectedEnvironment = "Prod"
                        updateApiBaseUrl("https://gateway.example/map/v1/mobile/")
                    } else {
                        selectedEnvironment = "Prod"
                        updateApiBaseUrl("https://gateway.example/map/v1/mobile/")
                    }
                }
            )
        }

        if (showBiometricDialog.value) {
            val title = stringResource(SettingsStrings.biometric_title)
            val messageRes = SettingsStrings.biometric_message
            val name = appName()
            // The app label is formatted into the message, with the default name when appName() is
            // empty.
            val appLabel = if (name.length == 0) stringResource(SettingsStrings.default_app_name) else name
            GenericDialog(
                title,
                stringResource(messageRes, appLabel),
                stringResource(SettingsStrings.action_settings),
                stringResource(SettingsStrings.action_cancel),
                {
                    // Biometrics are not enabled here; the dialog closes and then enrolment opens.
                    confirmAction()
                    confirmAction = {}
                    dismissAction = {}
                    showBiometricDialog.value = false
                    openBiometricEnrollment()
                },
                {
                    dismissAction()
                    confirmAction = {}
                    dismissAction = {}
                    showBiometricDialog.value = false
                }
            )
        }
    }
}

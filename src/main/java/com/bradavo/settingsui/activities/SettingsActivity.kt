package com.bradavo.settingsui.activities

import android.graphics.Bitmap
import android.net.Uri
import androidx.activity.viewModels
import androidx.compose.material3.SheetState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableIntStateOf
import androidx.compose.runtime.mutableStateOf
import androidx.core.content.ContextCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import model2.OrgConfig
import app.di4.AppInitializer
import image.io.ImageFiles
import java.io.File
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.launch
import resources.Strings
import app.di5.ServiceLocator
import services.ServiceRegistry
import app.settings.AccountViewModel
import app.settings.AccountViewModel2
import app.settings.AdminViewModel
import settings.DeviceInfo
import app.settings.NotificationViewModel
import settings.ParentalAlarmDetails
import app.settings.PasscodeViewModel
import settings.RouterViewModel
import app.settings.SecondaryAccountViewModel
import app.settings.SettingsViewModel
import app.settings.TermsViewModel
import uistate.ContactUiState
import uistate.SecondaryAdminUiState
import app.services.ServiceUiModel
import app.services.SettingsAlertUiModel
import android.content.Intent
import androidx.activity.result.ActivityResultLauncher
import androidx.activity.result.contract.ActivityResultContracts
import com.bradavo.baseui.helpers.SessionHelper
import config.SettingsConfig
import androidx.compose.runtime.MutableIntState
import ui.basic.BottomMenuItem
import app.settings.DashboardViewModel
import about.RouterInfoDialog
import alerts.AlertToggle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.getValue
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.RuntimeState
import baseres.BaseStrings
import com.bradavo.home.model.DashboardResponseModel
import commonres.CommonStrings
import dialog.GenericDialog
import dialog.ProgressDialog
import data.AlertSetting
import alertsettings.AlertSettingRequest
import dialogs.ActionDialog
import dialogs.ImagePickerSheet
import environment.EnvironmentSelectionDialog
import app.ui.loader.IndeterministicLoader
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import settings.NotificationSettingsSheet
import settingsui.recompose.AccountAndAdminsBottomSheetUi as AccountAdminSheet
import settingsui.recompose.AddAdminBottomSheetUi as AddAdminSheet
import screens.AlertSettingsSheet
import settingsui.recompose.EditAccountAndAdminBottomSheet as EditAdminSheet
import settingsui.recompose.ManageServicesUI as ManageServicesSheet
import settingsui.recompose.SecondaryAdminBottomSheetUi as SecondaryAdminSheet
import settingsui.recompose.BiometricUI as SecuritySheet
import screens.SettingsRedesignScreen
import screens.TimeoutSheet
import settingsres.SettingsStrings
import uistate.AdminUiState
import uistate.NotificationUiState
import app.services.ServiceItem
import uistate.ServicesUiState
import uistate.SettingsUiState
import android.graphics.Color
import androidx.core.content.pm.PackageInfoCompat
import settings.model.AvatarResponse
import kotlinx.coroutines.flow.first
import messages.BaseMessages
import settingsui.recompose.aboutScreen as AboutScreen
import app.prefs.CacheEntry
import storage.CacheEntryUtils
import uistate.ServiceStatus
import app.settings.AboutViewModel
import viewmodels.ProfileViewModel
import android.content.Context
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CredentialManager
import androidx.credentials.exceptions.CreateCredentialException
import app.compose.dialog.GenericDialog
import app.prefs.LocaleHelper
import app.services.DashboardUiState as ServiceDashboardUiState
import app.validation.UiText
import com.bradavo.calixapp.CacheStore
import privacy.PrivacySheet
import settingsui.recompose.LanguageSettingsUI
import settingsui.recompose.SettingPasscodeUI
import app.res.dimens.StringIds
import viewmodels.MainViewModel
import androidx.appcompat.app.AppCompatDelegate
import app.ui.settings.EnvironmentDialog
import settingsui.SettingsUi
import settingsui.recompose.TermsPage
import core.ICalixApplication
import app.services.SettingUiModel
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.repeatOnLifecycle
import com.bradavo.settingsui.R
import app.core.IApplication
import model.DashboardAvailabilityModel
import datetime.DateAndTimeFormat
import helper.SettingsHelper
import app.theme.HomeScreen as AppTheme
import uistate.DashboardUiState
import androidx.core.app.NotificationManagerCompat

class SettingsActivity : BaseActivity() {

    companion object {
        private const val HTTP_CONTINUE = 100
        private const val HTTP_UNAUTHORIZED = 401
        private const val HTTP_CONFLICT = 409
    }

    private lateinit var settingsHelper: SettingsHelper

    private var routerConfig: OrgConfig? = null

    private var refreshJob: Job? = null

    /**
     * Reading either lateinit property before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    lateinit var serviceLocator: ServiceLocator

    lateinit var serviceRegistry: ServiceRegistry

    private val lazyViewModel: SettingsViewModel by viewModels()
    private val adminViewModel: AdminViewModel by viewModels()

    /**
     * ssoState.value is read once, when the activity object is constructed. This state and the
     * other ones seeded from ssoState do not follow later changes unless reassigned.
     */
    private var settingsState: MutableState<SettingsUiState> = mutableStateOf(SettingsUiState())

    private val notificationViewModel: NotificationViewModel by viewModels()

    private var errorVisible = mutableStateOf(false)
    private var isLoading = mutableStateOf(false)
    private var biometricState = mutableStateOf(false)
    private var ethernetState = mutableStateOf(false)
    private var mobileState = mutableStateOf(false)

    private var errorMessage = mutableStateOf("")
    private var defaultErrorMessage = mutableStateOf("")
    private var ipv4Config: () -> Unit = {}
    private var ipv6Config: () -> Unit = {}
    private var serviceSelection = mutableStateOf("")

    private var isPasscodeEnabled = mutableStateOf(false)
    private var deleteStatus = mutableStateOf(false)
    private var mainState = mutableStateOf("Staging")

    private var logoutDialogVisible = mutableStateOf(false)
    private var sheetVisibleForAdmin = mutableStateOf(false)

    private var isEditAdminEnabled = mutableStateOf(false)
    private var showDiscardDialog = mutableStateOf(false)
    private var showAddAdminDialog = mutableStateOf(false)

    private var manageDialogVisible = mutableStateOf(false)

    private var firewallState = mutableStateOf(false)
    private var linkState = mutableStateOf(false)
    private var showEditAdminDialog = mutableStateOf(false)
    private val appEnvironmentState = AppInitializer.getDeviceRepository()

    var currentTag: String? = null
    private var routeState = mutableStateOf(false)

    private var preferences = mutableIntStateOf(-1)
    private var showEditDialog = mutableStateOf(false)
    private var emailState = mutableStateOf(false)
    private var showAccountRemove = mutableStateOf(false)

    private val deviceInfoViewModel: DeviceInfo by viewModels()
    private val deviceApi: AccountViewModel by viewModels()

    private lateinit var cityState: MutableState<DashboardUiState>
    private var secondaryAdminState = mutableStateOf(
        SecondaryAdminUiState(selectedAdmin = null, emailVisible = ssoState.value)
    )

    private var contactState = mutableStateOf(ContactUiState())

    private val featureViewModel: ParentalAlarmDetails by viewModels()

    private var passwordState = mutableStateOf(false)

    private val passcodeViewModel: PasscodeViewModel by viewModels()

    private var timezoneState = mutableStateOf(false)
    private var isSaving = mutableStateOf(false)
    private var countryState = mutableStateOf(false)
    private var dnsState = mutableStateOf(false)
    private var isSheetVisible = mutableStateOf(false)

    private val termsViewModel: TermsViewModel by viewModels()

    private var isPinEnabledState = mutableStateOf(true)
    private var dashboardEnabledState = mutableStateOf(false)
    private var dhcpState = mutableStateOf(false)
    private var notificationMessage = mutableStateOf(false)

    private val dashboardViewModel: DashboardViewModel by viewModels()

    private var alertSettingsFlow = mutableStateOf(
        SettingsAlertUiModel(isSsoLogin = ssoState.value)
    )

    private val routerViewModel: RouterViewModel by viewModels()

    private var showPinDialog = mutableStateOf(false)
    private var showAccountDialog = mutableStateOf(false)
    private var accessState = mutableStateOf(false)
    private var showFeedbackDialog = mutableStateOf(false)
    private var portState = mutableStateOf(false)

    private val accountViewModel: AccountViewModel2 by viewModels()

    private var dashboardUiState = mutableStateOf(
        ServiceUiModel(isSsoLogin = ssoState.value, selectedService = null)
    )

    private val imagePicker: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? -> onImageResult(uri) }

    private var messageShown = false
    private var showRemoveDialog = mutableStateOf(false)

    private lateinit var sheetState: SheetState
    private var feedbackSheetState: SheetState? = null
    private var helpSheetState: SheetState? = null
    private var accountSheetState: SheetState? = null
    private var adminSheetState: SheetState? = null

    private var pendingAction: String? = null
    private var pendingRequestId: String? = null

    private var selectedIndex = 0

    private lateinit var coroutineScope: CoroutineScope

    private var hasSelection = false

    private var loading = false

    private var canLaunchIntents = false

    private var isProcessing = false

    private var isDismissed = false

    /**
     * A null result clears routeState directly. A non-null Uri is passed on alone, with the bitmap
     * and resource arguments left null.
     */
    private fun onImageResult(uri: Uri?) {
        if (uri != null) {
            applyImage(uri, null, null)
        }
        if (uri == null) {
            routeState.value = false
        }

    }

    /**
     * Accepts one image source in priority order: a Uri that resolves to a file path, then a
     * Bitmap, then a drawable resource id. With all three null nothing changes.
     */
    private fun applyImage(uri: Uri?, bitmap: Bitmap?, resId: Int?) {
        if (uri == null && bitmap == null && resId == null) return
        // The path is only checked for null. The temp file below is built from the Uri itself, so
        // a Uri with no resolvable path falls through to the other sources.
        val path = uri?.let { ImageFiles.getFilePathFromUri(applicationContext, it) }
        val bitmapFromResource = resId?.let { ContextCompat.getDrawable(applicationContext, it) }
            ?.let { ImageFiles.drawableToBitmap(it) }
        // A supplied Bitmap is stored as JPEG and a resource-derived one as PNG, so the avatar
        // file's format depends on which source won.
        val file: File? = when {
            path != null -> ImageFiles.uriToTempFile(uri, applicationContext)
            bitmap != null -> ImageFiles.saveAsJpeg(bitmap, applicationContext)
            bitmapFromResource != null -> ImageFiles.saveAsPng(bitmapFromResource, applicationContext)
            else -> null
        }

        // routeState is cleared only when a file was produced. If every conversion yields null,
        // the form state and routeState stay as they were.
        if (file != null) {
            deviceApi.setAvatarFile(file)
            // The avatar file is set first, then avatarUrl is pointed at that same local absolute
            // path, so both describe one file.
            deviceApi.setFormState(
                deviceApi.formState().copy(
                    avatarUrl = file.absolutePath
                )
            )
            routeState.value = false
        }
    }

    private fun readStringValue(state: MutableState<String>): String = state.value
    private fun readLabelValue(state: MutableState<String>): String = state.value

    private fun writeStringValue(state: MutableState<String>, value: String) {
        state.value = value
    }

    private fun observeLogoutState() {
        // The collector has an empty body, so events are drained without effect. Collection lasts
        // until lifecycleScope is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            dashboardDataStore().events().collect { }
        }
    }

    /**
     * 100 and 409 show the server's own text, 401 always shows the local unauthorizedMessage
     * string, and every other code goes to mapGenericError. For example, (409, "Name taken")
     * returns "Name taken", while (401, "Name taken") ignores the server text.
     */
    private fun resolveStatusMessage(statusCode: Int, serverMessage: String): String {
        return when (statusCode) {
            HTTP_CONTINUE -> serverMessage
            HTTP_UNAUTHORIZED -> getString(Strings.unauthorizedMessage)
            HTTP_CONFLICT -> serverMessage
            else -> mapGenericError(statusCode, serverMessage)
        }
    }

    private var settingsConfig: SettingsConfig? = null
    private var job: Job? = null
    private var guestKey: String? = null
    private var isHomeNavigated = false
    private val secondaryAccountViewModel: SecondaryAccountViewModel by viewModels()

    private lateinit var currentEmailState : MutableState<String>
    private lateinit var emailErrorState : MutableState<String>
    private lateinit var selectionState : MutableIntState
    private lateinit var passwordErrorState : MutableState<String>
    private lateinit var accountData : MutableState<String?>

    /**
     * 1 opens the privacy centre, 2 the privacy notice, and any other value the do-not-sell page.
     */
    private fun openPrivacyPage(everyNth: Int) {
        val url = when (everyNth) {
            1 -> "https://www.carrier.example/privacy-center"
            2 -> "https://www.carrier.example/privacy-center/privacy-notices/carrier-privacy-notice"
            else -> "https://www.carrier.example/privacy-center/do-not-sell?origin_url=https://www.carrier.example&brand=Brand&site=Sell_Web&idType=undefined&localDoNotSellSetting=DoNotSell"
        }
        // If no app can handle the link, the exception is dropped and the tap does nothing.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (exception: Exception) {
        }
    }

    /**
     * Items other than these four do nothing.
     */
    private fun navigateToDestination(destination: BottomMenuItem) {
        when (destination) {
            BottomMenuItem.HOME -> {
                val homeIntent = Intent(
                    "com.bradavo.home.HOME_PAGE"
                )
                // Limits the implicit action to this app's own package.
                val packagedIntent = homeIntent.setPackage(this.packageName)
                this.startActivity(packagedIntent)
            }
            BottomMenuItem.PEOPLE -> this.launchAction(
                "com.bradavo.peopleui.PEOPLE_ACTIVITY"
            )
            BottomMenuItem.PLACES -> this.launchAction(
                "com.bradavo.placesui.PLACE_LIST_ACTIVITY"
            )
            BottomMenuItem.THINGS -> this.launchAction(
                "com.bradavo.thingsui.THINGS_PAGE"
            )
            else -> {
            }
        }
    }

    private fun pickImage() {
        imagePicker.launch("image/*")
    }

    /**
     * Clears the locale, reinitialises the session and reloads its config before the landing page
     * starts, so that page never sees the deleted account's session.
     */
    private fun deleteAccount() {
        // Runs in lifecycleScope, so the steps stop if this activity is destroyed first.
        lifecycleScope.launch {
            settingsController.getPrefsStore().setLocale("")
            SessionHelper.initialize(application)
            this@SettingsActivity.loadSessionConfig()
            val landingIntent = Intent("com.bradavo.authui.LANDING_PAGE")
            val intent = landingIntent.setPackage(this@SettingsActivity.packageName)
            // FLAG_ACTIVITY_NEW_TASK | FLAG_ACTIVITY_CLEAR_TASK
            intent.addFlags(268468224)
            intent.putExtra("IS_ACCOUNT_DELETED", true)
            this@SettingsActivity.startActivity(intent)
        }

    }

    // Code 100 keeps the given text; any other code is mapped by the base activity.
    private fun resolveText(stringRes: Int, text: String): String {
        return if (stringRes == 100) {
            text
        } else {
            mapGenericError(stringRes, text)
        }
    }
    private var returnHomeOnBack: Boolean = false
    /**
     * Read at 155 on the first composition, so it must be assigned before SettingsPageRedesign
     * first composes; 669 only refreshes it.
     */
    private lateinit var runtimeState: RuntimeState
    private var selectedEnvironment: String = ""
    private lateinit var sheetStateForAddAdmin: SheetState
    private lateinit var sheetStateForImage: SheetState
    private lateinit var sheetStateForEditAccountAdmin: SheetState
    private lateinit var sheetStateForSecondaryAdmin: SheetState
    /**
     * Assigned only at 161 during composition; reading it before the first composition throws
     * UninitializedPropertyAccessException.
     */
    lateinit var routerModels: DashboardMenuListModel
    private var restrictedMode: Boolean = false
    private var openServicesOnStart: Boolean = false
    private val securityViewModelDelegate: Ra.n_2
    private val notificationViewModelDelegate: Ra.n_2
    private var showErrorDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showLoadingOverlay: MutableState<Boolean> = mutableStateOf(false)
    private var showLogoutDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showInfoDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showBiometricDialog: MutableState<Boolean> = mutableStateOf(false)
    private var errorTitle: MutableState<String> = mutableStateOf("")
    /**
     * One-shot callbacks: every dialog that calls them resets both to no-ops right after.
     */
    private var confirmAction: () -> Unit = {}
    private var dismissAction: () -> Unit = {}
    private var profileState: MutableState<Boolean> = mutableStateOf(false)
    private var routerState: MutableState<Boolean> = mutableStateOf(false)
    private var showEnvironmentDialog: MutableState<Boolean> = mutableStateOf(false)
    private var environmentLabel: MutableState<String> = mutableStateOf("")
    private var showRemoveMemberDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showAdminDetails: MutableState<Boolean> = mutableStateOf(false)
    private var showAccountAdminSheet: MutableState<Boolean> = mutableStateOf(false)
    private var showAddAdminSheet: MutableState<Boolean> = mutableStateOf(false)
    private var showEditAdminSheet: MutableState<Boolean> = mutableStateOf(false)
    private var showSecondaryAdminSheet: MutableState<Boolean> = mutableStateOf(false)
    private var isEditingAdmin: MutableState<Boolean> = mutableStateOf(false)
    private var isEditEnabled: MutableState<Boolean> = mutableStateOf(false)
    private val settingsDelegate: n3.d_2
    private var apiBaseUrl: String = ""
    private var showImageSheet: MutableState<Boolean> = mutableStateOf(false)
    private var selectedAdminIndex: MutableIntState = mutableIntStateOf(-1)
    private var adminSelectionChanged: MutableState<Boolean> = mutableStateOf(false)
    private var showCancelInviteDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showRemoveAdminDialog: MutableState<Boolean> = mutableStateOf(false)
    private val accountAdminViewModelDelegate: Ra.n_2
    private var adminState: MutableState<AdminUiState> = mutableStateOf(AdminUiState())
    private var showDeleteAdminDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showFeedbackPage: MutableState<Boolean> = mutableStateOf(false)
    private var showPrivacyPage: MutableState<Boolean> = mutableStateOf(false)
    private var showAboutPage: MutableState<Boolean> = mutableStateOf(false)
    private var showLicensesPage: MutableState<Boolean> = mutableStateOf(false)
    private var showRouterInfoDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showNotificationSheet: MutableState<Boolean> = mutableStateOf(false)
    private var showVpnDialog: MutableState<Boolean> = mutableStateOf(false)
    private var notificationSaving: MutableState<Boolean> = mutableStateOf(false)
    private val addAdminViewModelDelegate: Ra.n_2
    private var notificationState: MutableState<NotificationUiState> = mutableStateOf(NotificationUiState())
    private val loadingTrackerDelegate: Ra.n_2
    private var showTermsPage: MutableState<Boolean> = mutableStateOf(false)
    private var showSecuritySheet: MutableState<Boolean> = mutableStateOf(false)
    private var showServicesSheet: MutableState<Boolean> = mutableStateOf(false)
    private var showHelpPage: MutableState<Boolean> = mutableStateOf(false)
    private var showAlertSheet: MutableState<Boolean> = mutableStateOf(false)
    private var servicesState: MutableState<ServicesUiState> = mutableStateOf(ServicesUiState())
    private var pinConfigured: MutableState<Boolean> = mutableStateOf(false)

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
    lateinit var routerMapState: DashboardRouterMapModel
    lateinit var routerModelsResponse: DashboardMenuListModel
    private var showAboutDetails = false
        private set
    var refreshState: MutableState<Boolean> = mutableStateOf(false)
    private var showLaunchError: MutableState<Boolean> = mutableStateOf(false)
    private var showConnectionError: MutableState<Boolean> = mutableStateOf(false)
    private val aboutViewModel: AboutViewModel by viewModels()
    private val profileViewModel: ProfileViewModel by viewModels()

    private fun updateAvatar(response: AvatarResponse?) {
        val dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
            runtimeState.get("DASHBOARD") as DashboardResponseModel
        } else {
            DashboardResponseModel()
        }
        // A null response clears the avatar to an empty string instead of keeping the old URL.
        dashboard.user.avatarUrl = response?.url ?: ""
        runtimeState.put("DASHBOARD", dashboard)
        // The profile state is copied with the new URL so the UI reflects it without reloading the
        // dashboard.
        profileViewModel.updateProfileState(profileViewModel.profileState.copy(avatarUrl = dashboard.user.avatarUrl))
    }

    private fun showUpgradeMessage(isEligible: Boolean, subscriptionServiceUpgradeAvailable: Boolean) {
        if (isEligible && subscriptionServiceUpgradeAvailable) {
            showMessage(getString(BaseMessages.upgradeAvailable))
            messageShown = false
        }
    }

    /**
     * Codes match ignoring case; any other code is ignored, and a null value clears the pending
     * toggle.
     */
    private fun setPendingToggle(code: String, value: Boolean?) {
        if (code.equals("CIES", ignoreCase = true)) {
            settingsState.value = settingsState.value.copy(pendingCies = value)
        } else if (code.equals("CIEP", ignoreCase = true)) {
            settingsState.value = settingsState.value.copy(pendingCiep = value)
        }
    }

    // Clears a pending toggle once the reported status matches it
    private fun clearConfirmedToggles(list: List<ServiceStatus>) {
        for (status in list) {
            // The status text is compared, ignoring case, with the localized enabled string, so
            // any other value counts as unchecked.
            val isChecked = status.status.equals(getString(SettingsStrings.statusEnabled), ignoreCase = true)
            if (status.code.equals("CIES", ignoreCase = true)) {
                // A pending value is cleared only when the reported status matches it; a null
                // pending never matches, and a mismatch stays pending.
                if ((isChecked && settingsState.value.pendingCies == true) || (!isChecked && settingsState.value.pendingCies == false)) {
                    setPendingToggle(status.code, null)
                }
            } else if (status.code.equals("CIEP", ignoreCase = true)) {
                if ((isChecked && settingsState.value.pendingCiep == true) || (!isChecked && settingsState.value.pendingCiep == false)) {
                    setPendingToggle(status.code, null)
                }
            }
        }
    }

    private fun openAction(action: String) {
        if (canLaunchIntents) {
            // The intent is limited to this app's own package.
            startActivity(Intent(action).setPackage(packageName))
        } else {
            showLaunchError.value = true
            errorMessage.value = getString(SettingsStrings.errorCannotOpen)
        }
    }

    private fun refreshCacheEntry(key: String) {
        // Refreshes only an existing CacheEntry; a missing or differently typed value is left
        // unchanged.
        if (runtimeState.get(key) is CacheEntry) {
            runtimeState.put(key, CacheEntryUtils.refresh(runtimeState.get(key) as CacheEntry))
        }
    }

    private fun submitIfOnline() {
        if (isOnline()) {
            settingsViewModel.submitRequest()
        } else {
            showConnectionError.value = true
            errorMessage.value = getString(BaseMessages.noConnection)
        }
    }

    private fun refreshDashboardIfNeeded() {
        if (needsRefresh().value) {
            dashboardViewModel.clearData()
            dashboardViewModel.loadData()
        }
    }

    fun loadUserData() {
        lifecycleScope.launch {
            // The dashboard is loaded only when none is stored or the stored value is not a
            // DashboardResponseModel.
            if (runtimeState.get("DASHBOARD") as? DashboardResponseModel == null) {
                sessionViewModel.loadDashboard()
            }
            // Suspends until the preferences flow emits its first value.
            val preferences = sessionViewModel.userPreferences.data.first()
            // A null or empty account ID skips the account load, so the loading flag must be reset
            // here.
            if (!preferences.accountId.isNullOrEmpty()) {
                sessionViewModel.loadAccount()
            } else {
                isLoadingAccount.value = false
            }
        }
    }

    @Composable
    fun AboutPage() {
        val scope = rememberCoroutineScope()
        // Both stay null until the effect runs, so the first composition passes the text "null".
        var appVersion by remember { mutableStateOf<String?>(null) }
        var buildNumber by remember { mutableStateOf<String?>(null) }
        LaunchedEffect(Unit) {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            appVersion = packageInfo.versionName
            // The long version code is used as the build number.
            buildNumber = PackageInfoCompat.getLongVersionCode(packageInfo).toString()
        }
        // A themeMode of 2 selects dark even when the system theme is light.
        AboutScreen(
            sheetState,
            androidx.compose.ui.graphics.Color(Color.parseColor(primaryColorHex())),
            isLargeScreen(),
            themeSettings().themeMode == 2 || isSystemInDarkTheme(),
            isHighContrast(),
            aboutViewModel.aboutInfo,
            appVersion.toString(),
            buildNumber.toString(),
            stringResource(SettingsStrings.aboutTitle),
            stringResource(SettingsStrings.aboutSubtitle),
            showAboutDetails,
        ) {
            // hide() suspends, so it runs in the composition's scope.
            scope.launch { sheetState.hide() }
        }
    }
    private lateinit var cacheStore: CacheStore
    lateinit var routerMapModel: DashboardRouterMapModel
    lateinit var menuListModel: DashboardMenuListModel
    private val mainViewModel: MainViewModel by viewModels()
    private var showSubServiceDialog = mutableStateOf(false)
    private var showOverlay = mutableStateOf(false)
    private var isServiceInfoInstalled = mutableStateOf(false)
    private var showSuccessDialog = mutableStateOf(false)
    var currentValue: String = ""
    private var showDialog = mutableStateOf(false)
    private var showPage = mutableStateOf(false)
    private var showLoader = mutableStateOf(false)
    private var showOptions = mutableStateOf(false)
    private var dashboardViewModelState: MutableState<ServiceDashboardUiState> = mutableStateOf(ServiceDashboardUiState())

    fun refreshDataIfNeeded() {
        // The data is only reloaded when shouldRefresh() currently reports true.
        if (shouldRefresh().value) {
            mainViewModel.refreshData()
        }
    }

    @Composable
    fun LanguageUI() {
        val localeState = remember { mutableStateOf<String?>(null) }
        val newScope = rememberCoroutineScope()

        // Runs once when LanguageUI enters the composition, not on each recomposition.
        LaunchedEffect(Unit) {
            newScope.launch {
                localeState.value = languageViewModel.getSavedLanguage()
            }
        }

        // Nothing is drawn until the saved language has loaded. The inner state is remembered from
        // the first loaded value, so a later change to localeState does not reset the selection.
        localeState.value?.let { lang ->
            val languageState = remember { mutableStateOf(lang) }

            languageState.value?.let { selectedLanguage ->

                LanguageSettingsUI(
                    // theme mode 2 always uses the dark theme
                    selectedLanguage, isPavlovBuild(), themeSettings().themeMode == 2 || isSystemInDarkTheme(),
                    onDismiss = {
                        showSubServiceDialog.value = false
                    },
                    onChange = { newLanguage ->
                            languageState.value = newLanguage
                            if (isNetworkAvailable()) {
                                // The overlay is only shown when a network is available, but the
                                // new language is saved either way.
                                showOverlay.value = true
                            }
                            languageViewModel.setLanguage(languageState.value)
                    }, isLoading
                )
            }
        }
    }

    suspend fun submitRequest(
        hubRepository: CredentialManager,
        context: Context,
        routerId: String,
        token: String
    ) {
        // Only CreateCredentialException is caught and printed, so the caller gets no signal that
        // saving failed. Other exception types still propagate to the caller.
        try {
            // The router id is stored as the credential id, and the token as the password.
            val request = CreatePasswordRequest(routerId, token)
            hubRepository.createCredential(context, request)
        } catch (e: CreateCredentialException) {
            e.printStackTrace()
        }
    }
    @Composable
    fun ManageServicesDialog() {
        val mainServiceName = dashboardViewModelState.value.selectedServiceDetails.first.name
        val messageBody = dashboardViewModelState.value.formatServiceLabel(
            service = dashboardViewModelState.value.selectedServiceDetails.first,
            isInstalled = dashboardViewModelState.value.selectedServiceDetails.second,
            context = this
        )
        // The second value of selectedServiceDetails is the installed flag. An installed service
        // gets the uninstall prompt, and any other gets the install prompt.
        val message: String = if (!dashboardViewModelState.value.selectedServiceDetails.second) {
            stringResource(StringIds.installServiceMessage, dashboardViewModelState.value.selectedServiceDetails.first.name)
        } else {
            stringResource(StringIds.uninstallServiceMessage, dashboardViewModelState.value.selectedServiceDetails.first.name)
        }

        // Confirm uninstalls when the selected service is marked installed and installs otherwise.
        // The router id comes from the first router in the map, or an empty string when there are
        // none. Both paths first reset isServiceInfoInstalled so the dialog closes.
        GenericDialog.ShowGenericDialog(
            title = mainServiceName,
            body = messageBody,
            message = message,
            primaryText = stringResource(StringIds.confirm),
            onConfirmClick = {
                isServiceInfoInstalled.value = false
                if(dashboardViewModelState.value.selectedServiceDetails.second) dashboardLazy.uninstallApplication(dashboardViewModelState.value.routerMapResponse?.routers?.getOrNull(0)?.routerId
                    ?:"", dashboardViewModelState.value.findServiceValue(dashboardViewModelState.value.selectedServiceDetails.first.id))
                else  dashboardLazy.installApplication(dashboardViewModelState.value.routerMapResponse?.routers?.getOrNull(0)?.routerId?:"", dashboardViewModelState.value.findServiceValue(dashboardViewModelState.value.selectedServiceDetails.first.id))
            },
            onCancelClick = {
                isServiceInfoInstalled.value = false
                updateCieState(dashboardViewModelState.value.selectedServiceDetails.first.id, null)
            }
        )
    }

    private val settingsViewModel: SettingsViewModel by viewModels()

    @Composable
    fun PasscodePage() {
        // Color.parseColor throws IllegalArgumentException if brandPrimaryColor() is not a colour
        // string it accepts, such as "#RRGGBB".
        val backgroundColor = androidx.compose.ui.graphics.Color(Color.parseColor(brandPrimaryColor()))
        val textValue = passcodeViewModel.passcode

        val formState = passcodeViewModel.formState

        val confirmPasscodeValidator = ConfirmPassCodeValidator(passcodeViewModel)
        val newPasscodeValidator = NewPassCodeValidator(passcodeViewModel)
        val currentPasscodeValidator = CurrentPassCodeValidator(passcodeViewModel)
        // hasPasscode comes from this activity's state, while passcodeEnabled comes from the
        // settings form. The two can differ.
        val hasPasscode = isPasscodeEnabled.value
        val passcodeEnabled = settingsViewModel.formState.value.passcodeEnable

        // Going back clears all three passcode fields and their errors, so reopening the page
        // starts empty.
        SettingPasscodeUI(
            toolbarColor = backgroundColor,
            isPavlovFlow = false,
            formState = formState,
            passcodeText = textValue,
            currentPasscodeValidator = currentPasscodeValidator,
            newPasscodeValidator = newPasscodeValidator,
            confirmPasscodeValidator = confirmPasscodeValidator,
            onBackclick = {
                showSuccessDialog.value = false
                passcodeViewModel.setFormState(passcodeViewModel.formState.copy(newPasscode = "",
                    newPasscodeError = UiText.DynamicString(""),
                    currentPasscode = "",
                    currentPasscodeError = UiText.DynamicString(""),
                    confirmPasscode = "",
                    confirmPasscodeError = UiText.DynamicString("")))
            },
            onForgotClick = {
                lifecycleScope.launch {
                    LoginPinLoader(this@SettingsActivity)
                }
            },
            hasPasscode = hasPasscode,
            passCodeEnabled = passcodeEnabled,
            onPasscodeChanged = {
                settingsViewModel.setPasscodeEnabled(it)
            }
        )
    }

    @Composable
    fun PrivacyPolicyPageRedesign() {
        val currentLanguage = LocaleHelper.getLanguageForApp(this)
        val link =
            when {
                // Any language tag starting with "fr", in any case (for example "fr-CA" or "FR"),
                // gets the French policy URL. Every other language falls back to the default URL.
                currentLanguage.startsWith("fr", ignoreCase = true) -> StringIds.privacyPolicyUrlFr
                else -> StringIds.privacyPolicyUrl
            }
        val url =stringResource(link)

        PrivacySheet.ShowPrivacySheet(
            title = stringResource(StringIds.privacyPolicy),
            isPavlovFlow = isPavlovBuild(),
            isDarkTheme = themeSettings().themeMode == 2 || isSystemInDarkTheme(),
            privacyUrl = url,
            onBackclick = {
                (coroutineScope.launch {
                    sheetState.hide()
                }).invokeOnCompletion {
                    settingsViewModel.setShowPrivacySheet(false)
                }
            }, onItemClick = {
                openCustomTab(this@SettingsActivity, url = it ?: "") { _, _ ->

                }
            }, sheetState = sheetState,
            scope = this
        )
    }

    @Composable
    fun settingsPage() {
        // Each composition swaps the field for the remembered state, so callbacks that write
        // through the field update the same state this composition reads. Only these two fields
        // are swapped; the other flags stay the instances created with the activity.
        errorVisible = remember { mutableStateOf(false) }
        isLoading = remember { mutableStateOf(false) }
        // A missing entry or one of another type yields an empty model instead of a
        // ClassCastException.
        val dashboardObj = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
            runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
        } else {
            DashboardRouterMapModel()
        }
        serviceState = dashboardObj

        val dashboardObj1 = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) {
            runtimeState.get("ROUTER_MODELS") as DashboardMenuListModel
        } else {
            DashboardMenuListModel()
        }
        eventListener = dashboardObj1
        // parseColor throws IllegalArgumentException for a string it cannot parse as a colour.
        val color = Color(android.graphics.Color.parseColor(appName))
        val isSsoMode = ssoState.value
        val premiumCheck = settingsState.value
        // True only when premium is enabled and SSO is on.
        val onUiEvent = premiumCheck.isPremiumEnabled() && ssoState.value
        val passcode = settingsViewModel().formState.value.passcodeEnable
        val biometric = settingsViewModel().formState.value.biometricEnable
        val isPasscodeEnabled = this.isPasscodeEnabled.value
        val featureEnabled = premiumCheck.isEnabled()
        val thingsToTry = premiumCheck.isAppOnRouter(serviceState, eventListener, "things_to_try")
        SettingsUi.content(
            color,
            isSsoMode,
            onUiEvent,
            passcode,
            biometric,
            isPasscodeEnabled,
            {
                // setPackage limits this implicit intent to activities in this app's own package.
                startActivity(Intent("com.bradavo.settingsui.MYACCOUNT_PAGE").setPackage(packageName))
            },
            {
                startActivity(Intent("com.bradavo.settingsui.PASSCODE_PAGE").setPackage(packageName))
            },
            {
                startActivity(Intent("com.bradavo.settingsui.LANGUAGE_PAGE").setPackage(packageName))
            },
            {
                startActivity(Intent("com.bradavo.settingsui.ALERT_PAGE").setPackage(packageName))
            },
            {
                startActivity(Intent("com.bradavo.settingui.TRY_WITH_ALEXA").setPackage(packageName))
            },
            {
                startActivity(Intent("com.bradavo.settingsui.TERMS").setPackage(packageName))
            },
            {
                startActivity(Intent("com.bradavo.settingsui.PRIVACY_PAGE").setPackage(packageName))
            },
            {
                startActivity(Intent("com.bradavo.settingsui.SUPPORT_PAGE").setPackage(packageName))
            },
            {
                startActivity(Intent("com.bradavo.settingsui.ABOUT_PAGE").setPackage(packageName))
            },
            { item -> navigateFor(item) },
            { biometricState.value = true },
            {
                // Tied to lifecycleScope, so the coroutine is cancelled when the activity is
                // destroyed.
                lifecycleScope.launch {
                    tapCountCoroutine(this@SettingsActivity)
                }
            },
            thingsToTry,
            featureEnabled,
            {
                // Passes the toggle value straight through to the view model.
                if (it) {
                    settingsViewModel().setPasscodeEnabled(true)
                } else {
                    settingsViewModel().setPasscodeEnabled(false)
                }
            },
            { status ->
                // Biometrics can only be switched while a passcode is set
                if (settingsViewModel().formState.value.passcodeEnable) {
                    settingsViewModel().setBiometricEnabledIfPasscodeOn(status)
                } else {
                    // Instead of switching, raise the dialog that asks for a passcode, shown while
                    // ethernetState is true.
                    ethernetState.value = true
                }
            }
        )

        // The flag is cleared before the coroutine starts, so the dialog closes without waiting
        // for setupRouterLaunchCoroutine.
        if (showLogoutDialog.value) {
            val title = brandName.ifEmpty { stringResource(StringIds.DEFAULT_TITLE) }
            GenericDialog(
                title = title,
                message = errorMessage.value,
                positiveText = stringResource(StringIds.CONFIRM),
                negativeText = stringResource(StringIds.CANCEL),
                buttonColor = color,
                onPositive = {
                    showLogoutDialog.value = false
                    lifecycleScope.launch {
                        setupRouterLaunchCoroutine(this@SettingsActivity)
                    }

                },
                onNegative = {
                    showLogoutDialog.value = false
                },
            )
        }

        // Both buttons reset the IPv4 and IPv6 config and close the dialog. They differ only in
        // whether the save or the cancel callback runs.
        if (errorVisible.value) {
            val title = brandName.ifEmpty { stringResource(StringIds.DEFAULT_TITLE) }
            GenericDialog(
                title = title,
                message = errorMessage.value,
                positiveText = stringResource(StringIds.CONFIRM),
                buttonColor = color,
                onPositive = {
                    onSaveCallback()
                    setIpv4Config {}
                    setIpv6Config {}
                    errorVisible.value = false
                },
                onNegative = {
                    onCancelCallback()
                    setIpv4Config {}
                    setIpv6Config {}
                    errorVisible.value = false
                },
            )
        }

        // Opened by the item callback that sets biometricState.
        if (biometricState.value) {
            GenericDialog(title = stringResource(StringIds.ENV_TITLE),
                message = stringResource(StringIds.ENV_MESSAGE),
                positiveText = stringResource(StringIds.ENV_CONFIRM),
                negativeText = stringResource(StringIds.ENV_DISMISS),
                buttonColor = color,
                onPositive = {
                    if (envChanged.value) {
                        // launch returns at once, so refreshAll below can run before
                        // saveEnvironmentCoroutine has finished.
                        lifecycleScope.launch {
                            saveEnvironmentCoroutine(this@SettingsActivity)
                        }
                    }
                    biometricState.value = false
                    if (!unsafeCheck()) return@GenericDialog
                    refreshAll()
                },
                onNegative = {
                    biometricState.value = false
                })
        }

        // onNegative does nothing, so only the confirm button dismisses this dialog.
        if (ethernetState.value) {
            val title = brandName.ifEmpty { stringResource(StringIds.DEFAULT_TITLE) }
            GenericDialog(
                title = title,
                message = stringResource(StringIds.PASSCODE_REQUIRED),
                positiveText = stringResource(StringIds.CONFIRM),
                buttonColor = color,
                onPositive = {
                    ethernetState.value = false
                },
                onNegative = {},
            )
        }

        if (isLoading.value) {
            ProgressDialog(color)
        }

        // The list order sets the order of the options shown in EnvironmentDialog.
        if (firewallState.value) {
            val list = listOf(
                stringResource(StringIds.DEVELOPMENT),
                stringResource(StringIds.DEVFUNC),
                stringResource(StringIds.STAGE),
                stringResource(StringIds.PROD)
            )
            // Preselect the stored MODE; the order of the checks depends on the configured default environment
            LaunchedEffect(Unit) {
                // Runs once each time the picker enters composition, not on every recomposition. A
                // stored MODE naming one of the other three environments wins; otherwise the
                // configured default is used. A default that is missing or unrecognised is treated
                // as "Prod". Example: default "Dev" with MODE "Stage" gives Stage, and default
                // "Dev" with no MODE gives Development. The default uses "Dev" while MODE uses
                // "Development".
                when ((application as ICalixApplication).remoteConfig()
                    .getStringConfig("key.app.default.env")) {
                    "Stage" -> when {
                        (application as ICalixApplication).dataStore().read("MODE") == "Development" -> {
                            environmentName = "Development"
                            mainState.value = getString(StringIds.DEVELOPMENT)
                        }
                        (application as ICalixApplication).dataStore().read("MODE") == "Prod" -> {
                            environmentName = "Prod"
                            mainState.value = getString(StringIds.PROD)
                        }
                        (application as ICalixApplication).dataStore().read("MODE") == "Devfunc" -> {
                            environmentName = "Devfunc"
                            mainState.value = getString(StringIds.DEVFUNC)
                        }
                        else -> {
                            environmentName = "Stage"
                            mainState.value = getString(StringIds.STAGE)
                        }
                    }
                    "Dev" -> when {
                        (application as ICalixApplication).dataStore().read("MODE") == "Stage" -> {
                            environmentName = "Stage"
                            mainState.value = getString(StringIds.STAGE)
                        }
                        (application as ICalixApplication).dataStore().read("MODE") == "Prod" -> {
                            environmentName = "Prod"
                            mainState.value = getString(StringIds.PROD)
                        }
                        (application as ICalixApplication).dataStore().read("MODE") == "Devfunc" -> {
                            environmentName = "Devfunc"
                            mainState.value = getString(StringIds.DEVFUNC)
                        }
                        else -> {
                            environmentName = "Development"
                            mainState.value = getString(StringIds.DEVELOPMENT)
                        }
                    }
                    "Devfunc" -> when {
                        (application as ICalixApplication).dataStore().read("MODE") == "Stage" -> {
                            environmentName = "Stage"
                            mainState.value = getString(StringIds.STAGE)
                        }
                        (application as ICalixApplication).dataStore().read("MODE") == "Prod" -> {
                            environmentName = "Prod"
                            mainState.value = getString(StringIds.PROD)
                        }
                        (application as ICalixApplication).dataStore().read("MODE") == "Development" -> {
                            environmentName = "Development"
                            mainState.value = getString(StringIds.DEVELOPMENT)
                        }
                        else -> {
                            environmentName = "Devfunc"
                            mainState.value = getString(StringIds.DEVFUNC)
                        }
                    }
                    else -> when {
                        (application as ICalixApplication).dataStore().read("MODE") == "Stage" -> {
                            environmentName = "Stage"
                            mainState.value = getString(StringIds.STAGE)
                        }
                        (application as ICalixApplication).dataStore().read("MODE") == "Development" -> {
                            environmentName = "Development"
                            mainState.value = getString(StringIds.DEVELOPMENT)
                        }
                        (application as ICalixApplication).dataStore().read("MODE") == "Devfunc" -> {
                            environmentName = "Devfunc"
                            mainState.value = getString(StringIds.DEVFUNC)
                        }
                        else -> {
                            environmentName = "Prod"
                            mainState.value = getString(StringIds.PROD)
                        }
                    }
                }
            }

            if (ethernetState.value) {
                val title = brandName.ifEmpty { stringResource(StringIds.DEFAULT_TITLE) }
                GenericDialog(
                    title = title,
                    message = stringResource(StringIds.PASSCODE_REQUIRED),
                    positiveText = stringResource(StringIds.CONFIRM),
                    buttonColor = color,
                    onPositive = {
                        ethernetState.value = false
                    },
                    onNegative = {},
                )
            }

            if (isLoading.value) {
                ProgressDialog(color)
            }

            // Confirm saves, resets the IP config and confirms the environment in a
            // lifecycle-bound coroutine. Dismiss also clears envChanged and biometricState.
            EnvironmentDialog(
                stringResource(StringIds.ENV_SELECT_TITLE),
                "",
                stringResource(StringIds.ENV_CONFIRM),
                stringResource(StringIds.ENV_DISMISS),
                color,
                {
                    // The callback and the IP resets run synchronously before the coroutine is
                    // launched.
                    onSaveCallback()
                    setIpv4Config {}
                    setIpv6Config {}
                    lifecycleScope.launch {
                        confirmEnvironmentCoroutine(this@SettingsActivity)
                    }
                },
                {
                    // Clearing envChanged stops the environment dialog's confirm from saving an
                    // abandoned selection.
                    onCancelCallback()
                    setIpv4Config {}
                    setIpv6Config {}
                    envChanged.value = false
                    biometricState.value = false
                },
                list,
                mainState.value,
                { selected ->
                    mainState.value = selected
                    // Matches on localized labels, so the list entries must come from the same
                    // string resources as these getString calls. An unmatched label falls back to
                    // Prod. Only a selection here sets baseUrl; the preselection above sets
                    // environmentName and the label but leaves baseUrl as it was.
                    when (mainState.value) {
                        getString(StringIds.DEVFUNC) -> {
                            environmentName = "Devfunc"
                            baseUrl = "https://devfunc.api.example/map/v1/mobile/"
                        }
                        getString(StringIds.DEVELOPMENT) -> {
                            environmentName = "Development"
                            baseUrl = "https://dev.api.example/map/v1/mobile/"
                        }
                        getString(StringIds.STAGE) -> {
                            environmentName = "Stage"
                            baseUrl = "https://stage.api.example/map/v1/mobile/"
                        }
                        getString(StringIds.PROD) -> {
                            environmentName = "Prod"
                            baseUrl = "https://api.example/map/v1/mobile/"
                        }
                        else -> {
                            environmentName = "Prod"
                            baseUrl = "https://api.example/map/v1/mobile/"
                        }
                    }
                }
            )
        }
    }

    @Composable
    fun TermsAndConditionPage() {
        val color = Color(android.graphics.Color.parseColor(appName))
        val isBuildProduct = isProductBuild()
        // Dark when the app forces night mode or the system is dark. A forced light mode still
        // renders dark under a dark system theme.
        val darkMode = themeState.mode() == AppCompatDelegate.MODE_NIGHT_YES
                || isSystemInDarkTheme()
        TermsPage(color,
            ssoState.value,
            isBuildProduct,
            darkMode,
            termsViewModel().terms,
            title = stringResource(StringIds.TERMS_TITLE),
            { showTermsPage.value = false }) {
            // The result callback of the custom tab is ignored.
            openCustomTab(
                this, it
            ) { _, _ -> }
        }
    }
    private var needToRegisterDevice = false
    private var invitationStatus: String? = null

    private lateinit var alertSettingsState: MutableState<SettingUiModel>

    private var edgeStatusState: MutableState<Boolean> = mutableStateOf(false)

    private var featureUiState: MutableState<ServiceUiModel> = mutableStateOf(ServiceUiModel())

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // This is a snapshot taken at creation. Later changes to ssoState do not reach
        // settingsState.
        val ssoEnabled = ssoState.value
        // This is created before either branch because both composed hosts may read it, and it is
        // lateinit.
        settingsState = mutableStateOf(SettingsUiState(isSsoEnabled = ssoEnabled))
        if (!isRedesignEnabled()) {
            // The same colour is passed for the light and dark scrim, so the bar background does
            // not follow the system dark mode.
            val navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(R.color.navigation_bar_background),
                resources.getColor(R.color.navigation_bar_background)
            )
            enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.auto(
                    resources.getColor(R.color.status_bar_background),
                    resources.getColor(R.color.status_bar_background)
                ),
                navigationBarStyle = navigationBarStyle
            )
            // This must follow enableEdgeToEdge, which sets the status bar icon appearance itself
            // and would overwrite an earlier value.
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
            setContent {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics { testTagsAsResourceId = true },
                    color = MaterialTheme.colorScheme.background
                ) {
                    ComposableContentHost(this@SettingsActivity)
                }
            }
        } else {
            enableEdgeToEdge()
            passcodeViewModel.onSaveAdminDetail()
            settingsApi.onInitialized()
            settingsApi.isSsoLoggedIn(ssoState.value)
            // This is false when the intent has no "toEnableService" extra.
            needToRegisterDevice = intent.getBooleanExtra("toEnableService", false)
            // Only modes 1 and 2 change the icon appearance. Any other mode keeps what
            // enableEdgeToEdge chose.
            if (themeState.mode() == 1) {
                val windowInsetsController =
                    WindowInsetsControllerCompat(window, window.decorView)
                windowInsetsController.isAppearanceLightStatusBars = true
            } else if (themeState.mode() == 2) {
                val windowInsetsController =
                    WindowInsetsControllerCompat(window, window.decorView)
                windowInsetsController.isAppearanceLightStatusBars = false
            }

            setContent {
                AppTheme(themeConfig, themeState.mode()) {
                    HomeScreenHost(this@SettingsActivity)
                }
            }

            settingsApiController.onSSOStatus(ssoState.value)

            /** Settings Api Controller */
            lifecycleScope.launch {
                // These collectors have no lifecycle gate. They keep collecting while the activity
                // is stopped and end only when lifecycleScope is cancelled on destroy.
                settingsApiController.dashboardList.collect(DashboardListCollector(this@SettingsActivity))
            }
            lifecycleScope.launch {
                settingsApiController.alertList.collect(SettingsAlertListCollector(this@SettingsActivity))
            }
            lifecycleScope.launch {
                settingsApiController.termsList.collect(SettingsTermsListCollector(this@SettingsActivity))
            }
            lifecycleScope.launch {
                settingsApiController.securityList.collect(SecurityListCollector(this@SettingsActivity))
            }
            lifecycleScope.launch {
                settingsApiController.feedbackList.collect(FeedbackListCollector(this@SettingsActivity))
            }
            lifecycleScope.launch {
                profileViewModel.changePasswordApiState.collect(ChangePasswordCollector(this@SettingsActivity))
            }

            // repeatOnLifecycle does not return until the activity is destroyed, so each observer
            // needs its own launch. Each block is cancelled on stop and restarted on every start,
            // which means each observe function runs again after the screen comes back.
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeDeleteProfileState()
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeFeatureApiState()
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeLogoutState()
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeProfileState()
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeRouterState()
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeNotificationState()
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeSecurityState()
                }
            }
            lifecycleScope.launch {
                repeatOnLifecycle(Lifecycle.State.STARTED) {
                    observeDeviceState()
                }
            }
        }

        // These lateinit fields are assigned after both branches, so nothing above may read them
        // synchronously. A read before assignment throws UninitializedPropertyAccessException.
        settingsHelper = SettingsHelper.getInstance(this)
        runtimeState = (application as IApplication).runtimeState()
        accountViewModel.onSSO(ssoState.value)
        routerMapViewModel.onSSO(ssoState.value)
        passcodeViewModel.isRouterList(ssoState.value)
        settingsApi.isSsoLoggedIn(ssoState.value)
        // A missing or wrong-typed "DASHBOARD" entry falls back to an empty model, so
        // setDashboardData never receives null.
        dashboardViewModel.setDashboardData(
            if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            }
        )

        // Each of the four runtime entries falls back to an empty model of its type when it is
        // absent or holds another type. Fields not named here keep their current values.
        featureUiState.value = featureUiState.value.copy(
            dashboardResponseModel = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            },
            featureResponseModel = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                runtimeState.get("FEATURES") as DashboardAvailabilityModel
            } else {
                DashboardAvailabilityModel()
            },
            routerMapResponseModel = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
                runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
            } else {
                DashboardRouterMapModel()
            },
            routerModelList = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) {
                runtimeState.get("ROUTER_MODELS") as DashboardMenuListModel
            } else {
                DashboardMenuListModel()
            }
        )
        // The as? cast yields null instead of throwing when "DASHBOARD" holds something other than
        // a DashboardResponseModel.
        val dashboardResponse =
            runtimeState.get("DASHBOARD") as? DashboardResponseModel
        // Edge status is true only when the invitation status is not "INVITED" and the stored
        // dashboard reports edge enabled. A missing or wrong-typed dashboard gives null, and null
        // == true is false.
        edgeStatusState.value =
            invitationStatus != "INVITED" && dashboardResponse?.isEdgeEnabled == true
        // This state is built from the same "DASHBOARD" entry with the same empty-model fallback
        // as above.
        cityState = mutableStateOf(
            value = DashboardUiState(
                dashboardResponseModel = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                    runtimeState.get("DASHBOARD") as DashboardResponseModel
                } else {
                    DashboardResponseModel()
                }
            )
        )
        // The date and time format is built once here, so format changes made while the activity
        // is alive are not picked up.
        alertSettingsState = mutableStateOf(
            SettingUiModel(
                isSsoEnabled = ssoState.value,
                dateAndTimeFormat = DateAndTimeFormat.Builder(this).build()
            )
        )
        // Dev logging is on in Prod mode, or when no mode is stored and the default environment is Prod.
        lifecycleScope.launch {
            val devLogStatus = when {
                (application as IApplication).preferenceStore().read("MODE") == "Prod" -> true
                (application as IApplication).preferenceStore().read("MODE") == "" -> {
                    val environmentBuilder =
                        (application as IApplication).config()
                    val defaultEnvironment = environmentBuilder.getStringConfig(
                        "key.app.default.env"
                    )
                    defaultEnvironment == "Prod"
                }

                else -> false
            }
            updateDevLogStatus(devLogStatus)
        }

        // These collectors run for both layouts and, like the ones above without
        // repeatOnLifecycle, keep collecting while the activity is stopped.
        lifecycleScope.launch {
            routerMapViewModel.networkChangeState.collect(NetworkChangeCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            routerMapViewModel.messagesList.collect(MessagesListCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            dashboardViewModel.messagesUpdateList.collect(MessagesUpdateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            dashboardViewModel.filterMessageUpdateList.collect(FilterMessageUpdateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            dashboardViewModel.alertList.collect(DashboardAlertListCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            accountViewModel.termsList.collect(AccountTermsListCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            accountViewModel.imageState.collect(ImageStateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            batchViewModel.bannerState.collect(BannerStateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            secondaryAccountViewModel.changePasswordApiState.collect(SecondaryChangePasswordCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            dashboardViewModel.reboot.collect(RebootCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            deviceInfoViewModel.restore.collect(RestoreCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            termsViewModel.cpe.collect(CpeCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            termsViewModel.uptime.collect(UptimeCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            termsViewModel.ntp.collect(NtpCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            termsViewModel.syncState.collect(SyncStateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            termsViewModel.updateState.collect(UpdateStateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            termsViewModel.resultState.collect(ResultStateCollector(this@SettingsActivity))
        }
    }
    private val viewModel by viewModel<SettingsViewModel>()
    private var showBiometricPrompt = false
    private var allowOnStart = false
    private lateinit var responseSettingsModel: MutableState<SettingUiModel>

    override fun onStart() {
        allowOnStart = true
        // A cached "DASHBOARD" entry of any other type, or none, is replaced by a default model,
        // so the later read never sees a foreign type.
        responseSettingsModel.value =
            responseSettingsModel.value.copy(dashboardResponse = if (runtimeState["DASHBOARD"] is DashboardResponseModel) runtimeState["DASHBOARD"] as DashboardResponseModel else DashboardResponseModel())
        val dashboardResponse = responseSettingsModel.value.dashboardResponse
        // False only when fingerprint is enabled and the router is not onboarded; every other
        // combination allows the prompt.
        this.showBiometricPrompt =
            !((dashboardResponse == null || !dashboardResponse.routerOnboarded) && isFingerPrintEnabled().value)
        viewModel.loadSecuritySettings()
        lifecycleScope.launch {
            viewModel.selectedIndex = (application as IBradavoApplication).keyValueStore.readInt(
                "APP_THEME_VALUE"
            )
            titleState.value =
                (application as IBradavoApplication).keyValueStore.readString("LOGIN_PIN_PWD")
            pinStatusState.value =
                (application as IBradavoApplication).keyValueStore.readBoolean("LOGIN_PIN_PWD_STATUS")
            passcodeViewModel.passcode = (application as IBradavoApplication).keyValueStore.readString("LOGIN_PIN_PWD")
            deleteStatus.value = viewModel.hasPinCode()
            // Must follow the line above so the view model matches the stored PIN state.
            viewModel.setPinCodeEnabled(deleteStatus.value)
        }
        // The system setting is read before the check below, so the list loads only when both the
        // dashboard flag and system notifications are on.
        notificationMessage.value = NotificationManagerCompat.from(this).areNotificationsEnabled()
        if (dashboardEnabledState.value && notificationMessage.value) {
            notificationViewModel.loadEnabledList()
        }
        loadDashboard()
        super.onStart()
    }
}

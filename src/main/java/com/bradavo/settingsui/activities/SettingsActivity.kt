/*
 * Runs the settings screen. onCreate picks one of two Compose layouts, connects view-model flows
 * to collector objects that call back into the internal on* methods, and seeds UI state from the
 * application's shared runtime cache under keys such as "DASHBOARD", "ROUTER_MAP" and
 * "ROUTER_MODELS". The composables read many MutableState flags held as fields. A button flips a
 * flag and, for a sheet, calls show() on a SheetState, so the next recomposition draws that sheet
 * or dialog; a sheet closes by awaiting hide() and clearing its flag on completion. Request
 * progress is counted in loadingTracker, keyed by request name, and errors pass through showError
 * into one dialog. The sheet states and coroutineScope are lateinit and are set during the
 * redesigned page's first composition, so code that uses them must run after that.
 */
package com.bradavo.settingsui.activities

import android.graphics.Bitmap
import settings.model.AdminGetResponse
import settings.model.AdminAddResponse
import model.DashboardApplicationResponse
import settings.model.SupportModel
import settings.model.AlertEnabledResponse
import app.network.error.Result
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
import model2.RouterAgentListResponse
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
import app.settings.NotificationViewModel as DeviceInfo
import app.settings.NotificationViewModel
import app.settings.DashboardViewModel as ParentalAlarmDetails
import app.settings.PasscodeViewModel
import app.qos2.AppRouterViewModel as RouterViewModel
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
import app.di3.AppBootstrap
import about.RouterInfoDialog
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
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import com.bradavo.calixapp.IBradavoApplication
import baseres.BaseStrings
import com.bradavo.home.model.DashboardResponseModel
import commonres.CommonStrings
import dialog.GenericDialog
import dialog.ProgressDialog
import settings.model.AlertTypesSettings as AlertSetting
import alertsettings.AlertSettingRequest
import app.compose.dialog.GenericDialog as ActionDialog
import dialogs.ImagePickerSheet
import app.ui.settings.EnvironmentDialog as EnvironmentSelectionDialog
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
import app.services.ServiceUiModel as ServicesUiState
import uistate.SettingsUiState
import android.graphics.Color
import androidx.core.content.pm.PackageInfoCompat
import settings.model.AvatarResponse
import kotlinx.coroutines.flow.first
import messages.BaseMessages
import settingsui.recompose.aboutScreen as AboutScreen
import app.prefs.CacheEntry
import storage.CacheEntryUtils
import app.services.ServiceItem as ServiceStatus
import app.settings.AboutViewModel
import app.settings.AccountViewModel as ProfileViewModel
import android.content.Context
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CredentialManager
import androidx.credentials.exceptions.CreateCredentialException
import app.compose.dialog.GenericDialog
import app.prefs.LocaleHelper
import app.services.ServiceUiModel as ServiceDashboardUiState
import app.validation.UiText
import com.bradavo.calixapp.CacheStore
import settingsui.SettingPrivacyPolicyUI
import settingsui.recompose.LanguageSettingsUI
import settingsui.recompose.ThemeUI
import settingsui.recompose.SettingPasscodeContent as SettingPasscodeUI
import app.res.dimens.StringIds
import app.settings.DashboardViewModel as MainViewModel
import androidx.appcompat.app.AppCompatDelegate
import app.ui.settings.EnvironmentDialog
import settingsui.SettingsUi
import settingsui.recompose.SettingsTermsAndConditionsUi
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
import app.settings.LanguageViewModel
import model.DashboardAvailabilityModel
import datetime.DateAndTimeFormat
import helper.SettingsHelper
import app.theme.HomeScreen as AppTheme
import uistate.DashboardUiState
import androidx.core.app.NotificationManagerCompat

class SettingsActivity : BaseActivity() {

    companion object {
        /**
         * Status codes that resolveStatusMessage handles on its own. 100 and 409 keep the server's
         * text as it arrived, and 401 is replaced by the fixed unauthorized string. Any other code
         * is handed to mapGenericError in the base activity.
         */
        private const val HTTP_CONTINUE = 100
        private const val HTTP_UNAUTHORIZED = 401
        private const val HTTP_CONFLICT = 409

        // The passcode view model, for the helpers that restore the stored PIN.
        internal fun getViewModel(activity: SettingsActivity): PasscodeViewModel = activity.passcodeViewModel

        // The loading overlay and the error flag, for the logout result.
        internal fun getShowDialogState(activity: SettingsActivity): MutableState<Boolean> = activity.showLoadingOverlay
        internal fun getErrorVisible(activity: SettingsActivity): MutableState<Boolean> = activity.showErrorDialog
    }

    private lateinit var settingsHelper: SettingsHelper

    private var routerConfig: OrgConfig? = null

    private var refreshJob: Job? = null

    lateinit var serviceLocator: ServiceLocator

    lateinit var serviceRegistry: ServiceRegistry

    /**
     * Every property here that asks viewModels() for SettingsViewModel gets the same instance:
     * this one, securityViewModel, settingsDelegate, viewModel and settingsViewModel. The
     * activity's ViewModelStore keys a view model by its class when no key is given. A change made
     * through one name is seen through all the others, and the instance outlives configuration
     * changes.
     */
    private val lazyViewModel: SettingsViewModel by viewModels()
    private val adminViewModel: AdminViewModel by viewModels()

    /**
     * Replaced in onCreate by a state that carries isSsoEnabled. It holds the pending CIES and
     * CIEP switch states that setPendingToggle and clearConfirmedToggles manage, and the router
     * info, subscription flag and gateway status that the redesigned page reads.
     */
    private var settingsState: MutableState<SettingsUiState> = mutableStateOf(SettingsUiState())

    /**
     * Same instance as deviceInfoViewModel and notificationViewModelDelegate. All three are
     * activity-scoped NotificationViewModel requests without a key, and DeviceInfo is only this
     * class imported under another name.
     */
    private val notificationViewModel: NotificationViewModel by viewModels()

    /**
     * settingsPage swaps errorVisible and isLoading for remembered states. The redesigned page
     * keeps the isLoading field but recomputes its value on every composition from the overlay
     * flag and the loading tracker.
     */
    private var errorVisible = mutableStateOf(false)
    private var isLoading = mutableStateOf(false)
    private var biometricState = mutableStateOf(false)
    private var ethernetState = mutableStateOf(false)
    private var mobileState = mutableStateOf(false)

    private var errorMessage = mutableStateOf("")
    private var defaultErrorMessage = mutableStateOf("")
    /**
     * Callbacks kept for the settingsPage dialogs. Each button in those dialogs resets both to
     * empty lambdas through setIpv4Config and setIpv6Config.
     */
    private var ipv4Config: () -> Unit = {}
    private var ipv6Config: () -> Unit = {}
    private var serviceSelection = mutableStateOf("")

    /**
     * Read by PasscodePage to decide whether the on/off switch is drawn, and passed to the legacy
     * settings content as whether a passcode exists.
     */
    private var isPasscodeEnabled = mutableStateOf(false)
    /**
     * Set in onStart from hasPinCode() and passed on to setPinCodeEnabled, so the PIN switch
     * matches whether a PIN is stored.
     */
    private var deleteStatus = mutableStateOf(false)
    /**
     * Label the legacy environment picker shows as selected. The picker's preselection effect
     * overwrites this first value with a localized label before the user picks anything.
     */
    private var mainState = mutableStateOf("Staging")

    private var logoutDialogVisible = mutableStateOf(false)
    private var sheetVisibleForAdmin = mutableStateOf(false)

    private var isEditAdminEnabled = mutableStateOf(false)
    private var showDiscardDialog = mutableStateOf(false)
    private var showAddAdminDialog = mutableStateOf(false)

    private var manageDialogVisible = mutableStateOf(false)

    /**
     * Shows the environment picker in both layouts. settingsPage reads it directly, the redesigned
     * page reads it as showEnvironmentDialog, and the environment loader reads it as
     * configLoading.
     */
    internal var firewallState = mutableStateOf(false)
    internal var linkState = mutableStateOf(false)
    private var showEditAdminDialog = mutableStateOf(false)
    /**
     * Obtained when the activity object is built. deleteAccount calls setLocale on it before the
     * session is set up again.
     */
    private val appEnvironmentState = AppInitializer.getDeviceRepository()

    var currentTag: String? = null
    /**
     * Cleared when the image picker returns nothing and when applyImage has made an avatar file,
     * so it is false once an image flow ends either way.
     */
    internal var routeState = mutableStateOf(false)

    private var preferences = mutableIntStateOf(-1)
    private var showEditDialog = mutableStateOf(false)
    internal var emailState = mutableStateOf(false)
    private var showAccountRemove = mutableStateOf(false)

    /**
     * DeviceInfo is NotificationViewModel under another name, so this resolves to the same
     * instance as notificationViewModel and notificationViewModelDelegate.
     */
    private val deviceInfoViewModel: DeviceInfo by viewModels()
    /**
     * Activity-scoped AccountViewModel. accountAdminViewModel and profileViewModel
     * (ProfileViewModel is this class under another name) resolve to the same instance, so an
     * avatar set here through setFormState is part of the form the edit sheet reads.
     */
    private val deviceApi: AccountViewModel by viewModels()

    /**
     * Assigned in onCreate from the cached dashboard. It is lateinit, so reading it before
     * onCreate throws.
     */
    private lateinit var cityState: MutableState<DashboardUiState>
    /**
     * The initializer reads ssoState once, when the activity object is built, so a later change to
     * ssoState does not reach emailVisible. alertSettingsFlow and dashboardUiState below are
     * seeded the same way.
     */
    private var secondaryAdminState = mutableStateOf(
        SecondaryAdminUiState(selectedAdmin = null, emailVisible = ssoState.value)
    )

    private var contactState = mutableStateOf(ContactUiState())

    /**
     * ParentalAlarmDetails is DashboardViewModel under another name. This property,
     * dashboardViewModel and mainViewModel are one activity-scoped instance.
     */
    private val featureViewModel: ParentalAlarmDetails by viewModels()

    private var passwordState = mutableStateOf(false)

    /**
     * Shared with the PIN helpers through the companion's getViewModel. onStart loads the stored
     * passcode into it from the key-value store.
     */
    private val passcodeViewModel: PasscodeViewModel by viewModels()

    private var timezoneState = mutableStateOf(false)
    /**
     * While true, the add-admin sheet ignores dismissal, and the edit and account sheets are told
     * to hide their admin sections.
     */
    private var isSaving = mutableStateOf(false)
    private var countryState = mutableStateOf(false)
    private var dnsState = mutableStateOf(false)
    private var isSheetVisible = mutableStateOf(false)

    private val termsViewModel: TermsViewModel by viewModels()

    private var isPinEnabledState = mutableStateOf(true)
    /**
     * onStart reloads the enabled alert list only when this flag and notificationMessage are both
     * true.
     */
    private var dashboardEnabledState = mutableStateOf(false)
    private var dhcpState = mutableStateOf(false)
    /**
     * Whether the system allows this app's notifications. It is read on each onStart from
     * NotificationManagerCompat, and the alert list is fetched only while it is true.
     */
    private var notificationMessage = mutableStateOf(false)

    private val dashboardViewModel: DashboardViewModel by viewModels()

    private var alertSettingsFlow = mutableStateOf(
        SettingsAlertUiModel(isVendorDevice = ssoState.value)
    )

    private val routerViewModel: RouterViewModel by viewModels()

    private var showPinDialog = mutableStateOf(false)
    private var showAccountDialog = mutableStateOf(false)
    private var accessState = mutableStateOf(false)
    private var showFeedbackDialog = mutableStateOf(false)
    internal var portState = mutableStateOf(false)

    /**
     * A separate AccountViewModel2 instance. Its addSecondaryEmail receives the member email when
     * a member is removed, and onCreate collects its secondaryResultFlow.
     */
    private val accountViewModel: AccountViewModel2 by viewModels()

    private var dashboardUiState = mutableStateOf(
        ServiceUiModel(isBradavoDevice = ssoState.value, dateAndTimeFormat = null)
    )

    /**
     * Registered as a field initializer because the Activity Result API needs registration before
     * the activity is started. GetContent returns a content Uri, or null when the user backs out,
     * and passes it to onImageResult.
     */
    private val imagePicker: ActivityResultLauncher<String> =
        registerForActivityResult(ActivityResultContracts.GetContent()) { uri: Uri? -> onImageResult(uri) }

    private var messageShown = false
    private var showRemoveDialog = mutableStateOf(false)

    /**
     * Assigned on the first composition of SettingsPageRedesign. The services, alert,
     * notification, security, timeout, account, about and theme views all animate through this one
     * sheet state, and privacy closes through it. Reading it before that composition throws.
     */
    internal lateinit var sheetState: SheetState
    private var feedbackSheetState: SheetState? = null
    private var helpSheetState: SheetState? = null
    private var accountSheetState: SheetState? = null
    private var adminSheetState: SheetState? = null

    private var pendingAction: String? = null
    private var pendingRequestId: String? = null

    internal var selectedIndex = 0

    /**
     * The redesigned page's composition scope. Coroutines launched in it are cancelled when that
     * composable leaves composition, and handleMenuSelection needs it to be assigned first.
     */
    private lateinit var coroutineScope: CoroutineScope

    private var hasSelection = false

    internal var loading = false

    private var canLaunchIntents = false

    private var isProcessing = false

    private var isDismissed = false

    /**
     * Receives the GetContent result. A picked Uri becomes the avatar through applyImage. A null
     * Uri, from a cancelled picker, only clears routeState.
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
     * Turns one image source into a local file and puts it on the account form. Sources are tried
     * in order: a Uri that resolves to a file path, then a camera bitmap, then a drawable resource
     * id. For example, the gallery passes only a Uri and gets a temp copy, the camera passes only
     * a Bitmap and gets a JPEG, and the avatar grid passes its index as resId and gets a PNG.
     */
    private fun applyImage(uri: Uri?, bitmap: Bitmap?, resId: Int?) {
        // With all three sources null there is nothing to convert, so the form is left as it is.
        if (uri == null && bitmap == null && resId == null) return
        // A Uri whose path cannot be resolved leaves path null. With no bitmap or resource as
        // well, the when below yields no file.
        val path = uri?.let { ImageFiles.getFilePathFromUri(applicationContext, it) }
        val bitmapFromResource = resId?.let { ContextCompat.getDrawable(applicationContext, it) }
            ?.let { ImageFiles.drawableToBitmap(it) }
        val file: File? = when {
            path != null -> ImageFiles.uriToTempFile(uri, applicationContext)
            bitmap != null -> ImageFiles.saveAsJpeg(bitmap, applicationContext)
            bitmapFromResource != null -> ImageFiles.saveAsPng(bitmapFromResource, applicationContext)
            else -> null
        }

        // Only a file that was made changes any state. avatarFile keeps the file on the view
        // model, avatarUrl gets its absolute path so the form points at the local copy, and
        // routeState is cleared. Without a file nothing changes.
        if (file != null) {
            deviceApi.avatarFile = file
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
        // The logout result leaves for the SSO logout page or the landing page. Collection lasts
        // until lifecycleScope is cancelled when the activity is destroyed.
        lifecycleScope.launch {
            securityViewModel.logoutResult().collect(LogoutResultCollector(this@SettingsActivity))
        }
    }

    /**
     * Turns a status code and the server's text into the text the error dialog shows. For example,
     * 409 with the server's conflict text shows that text, 401 shows the fixed unauthorized string
     * whatever the server sent, and 500 goes to mapGenericError.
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
     * Opens one of three privacy pages in whatever app handles web links. 1 opens the privacy
     * centre, 2 the privacy notice, and any other number the do-not-sell page.
     */
    private fun openPrivacyPage(everyNth: Int) {
        val url = when (everyNth) {
            1 -> "https://www.carrier.example/privacy-center"
            2 -> "https://www.carrier.example/privacy-center/privacy-notices/carrier-privacy-notice"
            else -> "https://www.carrier.example/privacy-center/do-not-sell?origin_url=https://www.carrier.example&brand=Brand&site=Sell_Web&idType=undefined&localDoNotSellSetting=DoNotSell"
        }
        // startActivity throws ActivityNotFoundException when no app can open the link. The
        // exception is swallowed, so the tap then does nothing.
        try {
            startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(url)))
        } catch (exception: Exception) {
        }
    }

    /**
     * Moves to another top-level section from the bottom menu. Each target is an intent action
     * limited to this app's package, so only a screen of this app can answer it. Any other menu
     * item does nothing.
     */
    internal fun navigateToDestination(destination: BottomMenuItem) {
        when (destination) {
            BottomMenuItem.HOME -> {
                val homeIntent = Intent(
                    "com.bradavo.home.HOME_PAGE"
                )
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
     * Resets the session after the account is deleted. The steps run in order: the device
     * repository's locale is set, the session helper is started again, the base session config is
     * reloaded, and only then is the landing page opened with IS_ACCOUNT_DELETED set. It runs in
     * lifecycleScope, so if the activity is destroyed before the steps finish, the landing page is
     * not opened.
     */
    private fun deleteAccount() {
        lifecycleScope.launch {
            appEnvironmentState.setLocale("")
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
    /**
     * When true, both the system back gesture and the toolbar back open the home page instead of
     * popping this activity.
     */
    private var returnHomeOnBack: Boolean = false
    private lateinit var runtimeState: CacheStore
    /**
     * One of "Development", "Devfunc", "Stage" or "Prod": the MODE value that the pickers
     * preselect and that is saved on confirm or before logout.
     */
    internal var selectedEnvironment: String = ""
    internal lateinit var sheetStateForAddAdmin: SheetState
    internal lateinit var sheetStateForImage: SheetState
    internal lateinit var sheetStateForEditAccountAdmin: SheetState
    internal lateinit var sheetStateForSecondaryAdmin: SheetState
    /**
     * Read from the runtime cache on every composition of the redesigned page, with an empty model
     * when nothing of that type is cached.
     */
    lateinit var routerModels: DashboardMenuListModel
    /**
     * Together with an offline gateway, blocks the account sheet and shows a toast instead.
     */
    private var restrictedMode: Boolean = false
    /**
     * Makes the first composition open the services sheet. The launched coroutine clears it so
     * later compositions don't open the sheet again.
     */
    private var openServicesOnStart: Boolean = false
    private val securityViewModelDelegate: Lazy<SettingsViewModel> = viewModels()
    /**
     * A getter, so every read goes through the Lazy. It resolves to the same SettingsViewModel as
     * settingsViewModel and viewModel.
     */
    private val securityViewModel get() = securityViewModelDelegate.value
    private val notificationViewModelDelegate: Lazy<NotificationViewModel> = viewModels()
    /**
     * The redesigned page swaps showErrorDialog and showLoadingOverlay for remembered states. The
     * companion getters read the field at call time, so they reach whichever state the page is
     * drawing.
     */
    private var showErrorDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showLoadingOverlay: MutableState<Boolean> = mutableStateOf(false)
    private var showLogoutDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showInfoDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showBiometricDialog: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Used as the error dialog's title only when errorMessage equals the error_with_title string.
     */
    private var errorTitle: MutableState<String> = mutableStateOf("")
    /**
     * Actions for the dialog now showing. In the redesigned page's dialogs, each button runs one
     * of them and then sets both back to empty lambdas, so the action does not carry over to the
     * next dialog there.
     */
    private var confirmAction: () -> Unit = {}
    private var dismissAction: () -> Unit = {}
    internal var profileState: MutableState<Boolean> = mutableStateOf(false)
    private var routerState: MutableState<Boolean> = mutableStateOf(false)
    // The environment picker's flag is the one the version tap counter sets.
    private var showEnvironmentDialog: MutableState<Boolean> = firewallState
    /**
     * Localized label of the environment picked in the redesigned picker. The preselection effect
     * sets it, and so does each selection.
     */
    private var environmentLabel: MutableState<String> = mutableStateOf("")
    private var showRemoveMemberDialog: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Toggled from both the account sheet and the edit sheet, so details expanded in one are still
     * expanded in the other.
     */
    private var showAdminDetails: MutableState<Boolean> = mutableStateOf(false)
    private var showAccountAdminSheet: MutableState<Boolean> = mutableStateOf(false)
    private var showAddAdminSheet: MutableState<Boolean> = mutableStateOf(false)
    private var showEditAdminSheet: MutableState<Boolean> = mutableStateOf(false)
    private var showSecondaryAdminSheet: MutableState<Boolean> = mutableStateOf(false)
    /**
     * isEditingAdmin and isEditEnabled are flipped together by the edit toggle and cleared after a
     * save or when a delete dialog is cancelled.
     */
    private var isEditingAdmin: MutableState<Boolean> = mutableStateOf(false)
    private var isEditEnabled: MutableState<Boolean> = mutableStateOf(false)
    private val settingsDelegate: Lazy<SettingsViewModel> = viewModels()
    /**
     * Base URL of the picked environment. Only the pickers' selection callbacks set it, and the
     * environment loader reads it through selectedUrlStr.
     */
    private var apiBaseUrl: String = ""
    private var showImageSheet: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Index of the chosen admin or avatar in the edit sheet. -1 means none, and adminStatus then
     * finds no user.
     */
    private var selectedAdminIndex: MutableIntState = mutableIntStateOf(-1)
    /**
     * Set once an avatar is picked. The edit sheet receives it as its selection-changed flag.
     */
    private var adminSelectionChanged: MutableState<Boolean> = mutableStateOf(false)
    private var showCancelInviteDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showRemoveAdminDialog: MutableState<Boolean> = mutableStateOf(false)
    private val accountAdminViewModelDelegate: Lazy<AccountViewModel> = viewModels()
    private val accountAdminViewModel get() = accountAdminViewModelDelegate.value
    /**
     * Holds the account's admins, from the admin flow in observeProfileState, and the dashboard,
     * from onDashboardLoaded. The account, edit and secondary-admin sheets draw nothing until
     * account is non-null.
     */
    private var adminState: MutableState<AdminUiState> = mutableStateOf(AdminUiState())
    private var showDeleteAdminDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showFeedbackPage: MutableState<Boolean> = mutableStateOf(false)
    private var showPrivacyPage: MutableState<Boolean> = mutableStateOf(false)
    private var showAboutPage: MutableState<Boolean> = mutableStateOf(false)
    private var showLicensesPage: MutableState<Boolean> = mutableStateOf(false)
    private var showRouterInfoDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showNotificationSheet: MutableState<Boolean> = mutableStateOf(false)
    private var showVpnDialog: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Counted as loading in the notification sheet, together with isLoading.
     */
    private var notificationSaving: MutableState<Boolean> = mutableStateOf(false)
    private val addAdminViewModelDelegate: Lazy<AdminViewModel> = viewModels()
    private val addAdminViewModel get() = addAdminViewModelDelegate.value
    private var notificationState: MutableState<NotificationUiState> = mutableStateOf(NotificationUiState())
    /**
     * Created on first use. Its loadingStates map holds a true entry for each request that
     * trackLoading last saw in Result.Loading.
     */
    private val loadingTrackerDelegate: Lazy<LoadingTracker> = lazy { LoadingTracker() }
    private val loadingTracker get() = loadingTrackerDelegate.value
    private var showTermsPage: MutableState<Boolean> = mutableStateOf(false)
    private var showSecuritySheet: MutableState<Boolean> = mutableStateOf(false)
    private var showServicesSheet: MutableState<Boolean> = mutableStateOf(false)
    private var showHelpPage: MutableState<Boolean> = mutableStateOf(false)
    private var showAlertSheet: MutableState<Boolean> = mutableStateOf(false)
    /**
     * One state object with three names: dashboardViewModelState and featureUiState are
     * initialised to this same MutableState, so a write through any of them is seen through all
     * three.
     */
    private var servicesState: MutableState<ServicesUiState> = mutableStateOf(ServicesUiState(dateAndTimeFormat = null))
    /**
     * Cleared when the PIN switch is turned off. The security sheet receives it as whether a PIN
     * is set.
     */
    private var pinConfigured: MutableState<Boolean> = mutableStateOf(false)

    /**
     * Builds the redesigned settings page and every sheet and dialog it can open. The main screen
     * is always drawn. Each later block draws only while its flag is true, and the order of the
     * blocks decides which overlay sits on top, with the loader, the environment picker and the
     * biometric dialog last. Router data is read again from the runtime cache each time this
     * function recomposes.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    internal fun SettingsPageRedesign() {
        // Keeps the last toggled alert, so the VPN confirmation can save exactly the request that
        // opened it.
        var pendingAlertSetting by remember { mutableStateOf<AlertSettingRequest?>(null) }
        // Email of the member chosen for removal. The edit sheet fills it before the remove-member
        // dialog opens.
        val selectedMemberId = remember { mutableStateOf("") }
        // remember returns the same object on every recomposition. These assignments therefore
        // swap the fields only on the first composition, and from then on the field and the
        // composition share one state.
        showErrorDialog = remember { mutableStateOf(false) }
        showLoadingOverlay = remember { mutableStateOf(false) }
        showPrivacyPage = remember { mutableStateOf(false) }
        showImageSheet = remember { mutableStateOf(false) }
        // skipPartiallyExpanded makes show() open each sheet fully in one step. Each state is
        // created once per composition and kept in a lateinit field for use from callbacks.
        sheetState = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForAddAdmin = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForImage = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForEditAccountAdmin = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        sheetStateForSecondaryAdmin = rememberModalBottomSheetState(skipPartiallyExpanded = true)
        // rememberSaveable keeps this flag across a configuration change. The field flags do not:
        // they start again as false in a new activity.
        var showTimeoutSheet by rememberSaveable { mutableStateOf(false) }
        coroutineScope = rememberCoroutineScope()

        // Missing or differently typed cache entries fall back to empty models, so the page always
        // has a router map and router models to build from.
        updateRouterMap(
            if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
                runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
            } else {
                DashboardRouterMapModel()
            }
        )
        routerModels = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) {
            runtimeState.get("ROUTER_MODELS") as DashboardMenuListModel
        } else {
            DashboardMenuListModel()
        }

        // Opens the services sheet once. The flag is cleared inside the coroutine, then
        // loadServices starts the app and agent requests before the sheet animates in.
        if (openServicesOnStart) {
            coroutineScope.launch {
                openServicesOnStart = false
                loadServices()
                showServicesSheet.value = true
                sheetState.show()
            }
        }

        // Loading while the overlay is shown or while any tracked request is still running
        isLoading.value = if (!showLoadingOverlay.value) {
            // For example, after trackLoading records Loading for "admins" the map is
            // {admins=true} and the loader shows. The matching success or error removes the key,
            // and the loader goes away once no key is left.
            loadingTracker.loadingStates.filter { it.value }.isNotEmpty()
        } else {
            true
        }

        // Enabled only while returnHomeOnBack is true; otherwise the default back behaviour pops
        // this activity. It sends the same intent with the same flags as the toolbar back below.
        BackHandler(returnHomeOnBack) {
            val intent = Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName)
            intent.addFlags(872448000)
            startActivity(intent)
        }

        val primaryUser = isPrimaryUser.value
        val demoMode = isDemoMode().value
        val tablet = isTablet()
        // themeMode 2 means dark and 1 light regardless of the system. Any other value follows the
        // system dark setting.
        val isDarkTheme = themeState.themeMode == 2 || (themeState.themeMode != 1 && isSystemInDarkTheme())
        val networkAvailable = isNetworkAvailable
        val showSubscription = settingsState.value.showSubscription

        // The screen's arguments are positional, so each lambda's place decides which button it
        // serves. Inserting or moving one shifts every argument after it.
        SettingsRedesignScreen(
            primaryUser,
            demoMode,
            { index: Int -> handleMenuSelection(index) },
            tablet,
            isDarkTheme,
            networkAvailable,
            {
                if (returnHomeOnBack) {
                    val intent = Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName)
                    intent.addFlags(872448000)
                    startActivity(intent)
                } else {
                    onBackPressedDispatcher.onBackPressed()
                }
            },
            {
                // The enabled alert list is fetched only when the system allows this app's
                // notifications, as read in onStart. The sheet opens either way.
                if (notificationMessage.value) {
                    notificationViewModel.loadEnabledList()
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
                // loadServices only starts the requests. The sheet opens at once and fills in as
                // onApplicationIdsLoaded and onRouterMapLoaded update servicesState.
                coroutineScope.launch {
                    loadServices()
                    showServicesSheet.value = true
                    sheetState.show()
                }
            },
            {
                // The add-admin sheet has its own sheet state, so the account sheet can hide
                // sheetState and then show this one in a single coroutine.
                coroutineScope.launch {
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
                // While the gateway is offline in restricted mode, the account sheet does not
                // open. The toast instead joins the prefix string, a space and the lowercased
                // restricted-mode label.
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
                // Reports the settings screen to the analytics tracker and logs the settings
                // action event. Neither call changes the page.
                trackPendoEvent(
                    getString(SettingsStrings.analytics_settings_screen),
                    getString(SettingsStrings.analytics_settings_class)
                )
                logEvent(getString(SettingsStrings.event_settings_action))
            },
            {
                // Shown through its own sheet state and closed by hiding that state before
                // clearing the flag.
                coroutineScope.launch {
                    showSecondaryAdminSheet.value = true
                    sheetStateForSecondaryAdmin.show()
                }
            }
        )

        if (showServicesSheet.value) {
            // The list is rebuilt from servicesState on every recomposition while the sheet is
            // open. updateServiceList clears any pending CIES or CIEP switch whose reported status
            // now matches.
            val services = servicesState.value.buildServiceList(LocalContext.current)
            updateServiceList(services)
            val servicesTablet = isTablet()
            val servicesDark = themeState.themeMode == 2 || (themeState.themeMode != 1 && isSystemInDarkTheme())
            ManageServicesSheet(
                sheetState,
                servicesTablet,
                servicesDark,
                services,
                { serviceData: ServiceItem, enabled: Boolean ->
                    // The switch reports its new state; the dialog reads whether the app is installed now.
                    servicesState.value = servicesState.value.copy(selectedServiceDetails = Pair(serviceData, !enabled))
                    isServiceInfoInstalled.value = true
                    // Toggling CIEP or CIES also opens the alert settings sheet, alongside the
                    // install prompt.
                    if (servicesState.value.selectedServiceDetails.first.key.equals("CIEP", ignoreCase = true) ||
                        servicesState.value.selectedServiceDetails.first.key.equals("CIES", ignoreCase = true)
                    ) {
                        showAlertSheet.value = true
                    }
                },
                {
                    // hide() finishes the slide-out first. invokeOnCompletion clears the flag
                    // afterwards, even if the coroutine is cancelled, so the sheet leaves
                    // composition after the animation.
                    coroutineScope.launch { sheetState.hide() }
                        .invokeOnCompletion { showServicesSheet.value = false }
                },
                isLoading = isLoading.value
            )
        }

        if (showAlertSheet.value) {
            updateServiceList(servicesState.value.buildServiceList(LocalContext.current))
            val alertTablet = isTablet()
            val alertDark = themeState.themeMode == 2 || (themeState.themeMode != 1 && isSystemInDarkTheme())
            val adminUser = isPrimaryUser.value
            val loading = isLoading.value
            val alertSetting = notificationState.value.alertSettings
            // Each change is saved straight away. A null category becomes an empty string, and
            // isEnabled is sent as the text "true" or "false".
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
                    notificationViewModel.saveAlertSetting(
                        AlertSettingRequest(setting.category ?: "", setting.operation, setting.isEnabled.toString())
                    )
                }
            )
        }

        // The install or uninstall prompt for the toggled app, over the sheets.
        if (isServiceInfoInstalled.value) {
            ManageServicesDialog()
        }

        if (showThemeSheet.value) {
            // The sheet starts on the theme index that onStart read from "APP_THEME_VALUE". A
            // choice runs ApplyThemeCoroutine in lifecycleScope, so applying the theme is not cut
            // short when the sheet leaves composition.
            ThemeUI(
                initialSelectedIndex = viewModel.selectedIndex,
                onDismiss = {
                    coroutineScope.launch { sheetState.hide() }
                        .invokeOnCompletion { showThemeSheet.value = false }
                },
                sheetState = sheetState,
                onSelect = { mode: Int ->
                    lifecycleScope.launch { ApplyThemeCoroutine(this@SettingsActivity, mode).run() }
                }
            )
        }

        if (showHelpPage.value) {
            HelpPage()
        }

        if (showTermsPage.value) {
            TermsPage()
        }

        // Turning biometrics on first checks the device. With no usable biometric, the enrolment
        // dialog opens instead and the setting is left as it was. Turning the PIN on opens
        // PinCodeActivity to set one; turning it off clears pinConfigured and reads the stored PIN
        // again. The reset action opens the same activity with resetPin set.
        if (showSecuritySheet.value) {
            val title = stringResource(SettingsStrings.security_title)
            val biometricEnabled = securityViewModel.formState.value.biometricEnable
            val pinSet = pinConfigured.value
            val pinEnabled = securityViewModel.formState.value.pinCodeEnable
            SecuritySheet(
                title,
                { enabled: Boolean ->
                    if (enabled && !isBiometricAvailable()) {
                        showBiometricDialog.value = true
                    } else {
                        securityViewModel.setBiometricEnabled(enabled)
                    }
                },
                biometricEnabled,
                pinSet,
                pinEnabled,
                { enabled: Boolean ->
                    securityViewModel.setPinCodeEnabled(enabled)
                    if (enabled) {
                        startActivity(Intent("com.bradavo.baseui.PinCodeActivity").setPackage(packageName))
                    } else {
                        pinConfigured.value = false
                        securityViewModel.readPinCode()
                    }
                },
                {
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
            val context = LocalContext.current
            (application as IBradavoApplication).logger.debug("notification Checking", "Message $notificationSaving")
            val notificationDark = themeState.themeMode == 2 || (themeState.themeMode != 1 && isSystemInDarkTheme())
            // The device flag is true only for one specific package name, compared ignoring case.
            val bradavoDevice = packageName.equals("com.example.smarthome", ignoreCase = true)
            val options = notificationState.value.alertSettings
            val saving = notificationSaving.value
            // The sheet shows its loader while any tracked request runs or while a notification
            // change is being saved.
            val loading = isLoading.value || saving
            // A toggle is first copied into pendingAlertSetting, so the VPN dialog can save it
            // later. The reset action restores the notification defaults, and the push switch
            // leads to the system settings.
            NotificationSettingsSheet(
                sheetState,
                notificationMessage.value,
                options,
                { alertToggle: AlertSettingRequest ->
                    pendingAlertSetting = AlertSettingRequest(alertToggle.group, alertToggle.key, alertToggle.value)
                    // An analytics event is logged only when the toggled key matches a loaded
                    // setting's operation, ignoring case. The value "true", in any case, picks the
                    // enabled event and anything else the disabled one, and the setting's display
                    // name goes in as the parameter.
                    if (!notificationState.value.alertSettings?.response.isNullOrEmpty()) {
                        val match = notificationState.value.alertSettings?.response?.firstOrNull {
                            it.operation.equals(alertToggle.key, ignoreCase = true)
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
                                mapOf(getString(SettingsStrings.param_alert_name) to match.displayName)
                            )
                        }
                    }
                    // Turning VPN detection on needs a confirmation first. Every other change,
                    // including turning VPN detection off, is saved at once. toBoolean() is true
                    // only for "true" in any letter case.
                    if (alertToggle.key == "vpn_detection" && alertToggle.value.toBoolean()) {
                        showVpnDialog.value = true
                    } else {
                        notificationViewModel.saveAlertSetting(pendingAlertSetting ?: AlertSettingRequest())
                    }
                },
                { notificationViewModel.resetNotificationDefaults() },
                { enabled: Boolean ->
                    logEvent(
                        getString(
                            if (enabled) SettingsStrings.event_push_enabled else SettingsStrings.event_push_disabled
                        )
                    )
                    // The app cannot grant notifications itself, so the switch opens the system
                    // notification page for this package. onStart reads the permission again when
                    // the user comes back.
                    val intent = Intent("android.settings.APP_NOTIFICATION_SETTINGS")
                    intent.putExtra("android.provider.extra.APP_PACKAGE", context.packageName)
                    context.startActivity(intent)
                },
                {
                    coroutineScope.launch { sheetState.hide() }
                        .invokeOnCompletion { showNotificationSheet.value = false }
                },
                loading,
                bradavoDevice,
                notificationDark
            )
        }

        if (showVpnDialog.value) {
            // Falls back to the default app name when appName() is empty. The other dialogs below
            // use the same fallback.
            val title = if (appName().length == 0) stringResource(SettingsStrings.default_app_name) else appName()
            // Confirm saves the request kept from the toggle. Cancel only closes the dialog, so
            // nothing is saved.
            GenericDialog(
                title,
                stringResource(SettingsStrings.vpn_detection_message),
                stringResource(SettingsStrings.action_ok),
                onPositiveClick = {
                    val request = pendingAlertSetting
                    if (request != null) {
                        notificationViewModel.saveAlertSetting(request)
                    }
                    showVpnDialog.value = false
                },
                onNegativeClick = { showVpnDialog.value = false }
            )
        }

        if (showTimeoutSheet) {
            // The sheet shows the stored lock timeout. A choice is saved through updateLockTimeout
            // in lifecycleScope, which outlives the sheet.
            val lockTimeout = securityViewModel.lockTimeout
            val timeoutTablet = isTablet()
            val timeoutDark = themeState.themeMode == 2 || (themeState.themeMode != 1 && isSystemInDarkTheme())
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
            // Missing router info shows empty fields; the dialog still opens.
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
                themeMode = themeState.themeMode,
                onDismiss = { showRouterInfoDialog.value = false }
            )
        }

        if (showAddAdminSheet.value) {
            val title = stringResource(SettingsStrings.add_admin_title)
            // Input is cleaned as it is typed: the email goes through formatContact and both names
            // through sanitizeText before reaching the form.
            val form = addAdminViewModel.getFormState()
            val submitting = addAdminViewModel.submitted
            val loading = isLoading.value
            AddAdminSheet(
                submitting,
                title,
                form,
                { value: String -> addAdminViewModel.onEmailChanged(formatContact(value)) },
                { value: String -> addAdminViewModel.onFirstNameChanged(sanitizeText(value)) },
                { value: String -> addAdminViewModel.onLastNameChanged(sanitizeText(value)) },
                // Invite sends the form, as the invite page does; a sent invite closes the sheet (onAdminAdded).
                { addAdminViewModel.submit(this@SettingsActivity) },
                {
                    // Dismissal is ignored while a save is running. Otherwise the submitted flag,
                    // the error text and the form are all reset, so the next opening starts empty.
                    if (!isSaving.value) {
                        addAdminViewModel.submitted = false
                        showAddAdminSheet.value = false
                        errorMessage.value = ""
                        addAdminViewModel.clearForm()
                    }
                },
                sheetStateForAddAdmin,
                loading
            )
        }

        // Unlike the other sheets, this one shows itself from a LaunchedEffect once its flag turns
        // true, so opening it needs only the flag.
        if (showEditAdminSheet.value) {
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
            // The sheet is drawn only once the admin list has loaded; until then an open flag
            // shows nothing.
            if (account != null) {
                val title = stringResource(SettingsStrings.edit_admin_title)
                val editTablet = isTablet()
                val editDark = themeState.themeMode == 2 || (themeState.themeMode != 1 && isSystemInDarkTheme())
                val editing = isEditingAdmin.value
                val editEnabled = isEditEnabled.value
                val form = accountAdminViewModel.formState()
                val selectionChanged = adminSelectionChanged.value
                val adminIndex = selectedAdminIndex.value
                val detailsVisible = showAdminDetails.value
                val primaryUser = isPrimaryUser.value
                val saving = isSaving.value
                val loading = isLoading.value
                EditAdminSheet(
                    title,
                    editTablet,
                    editDark,
                    account,
                    {
                        // Editing and the enabled flag are flipped together, so the form is
                        // editable exactly while editing is on.
                        val editState = !isEditingAdmin.value
                        isEditingAdmin.value = editState
                        isEditEnabled.value = editState
                    },
                    editing,
                    editEnabled,
                    { showDeleteAdminDialog.value = true },
                    form,
                    { value: String -> accountAdminViewModel.updateFirstName(sanitizeText(value)) },
                    { value: String -> accountAdminViewModel.updateLastName(sanitizeText(value)) },
                    { value: String -> accountAdminViewModel.updateEmail(formatContact(value)) },
                    { value: String -> accountAdminViewModel.setPhoneNumber(formatContact(value)) },
                    { index: Int ->
                        selectedAdminIndex.intValue = index
                        // An avatar pick stores its index, turns that index into an image file
                        // through applyImage, and marks the selection as changed.
                        applyImage(null, null, index)
                        adminSelectionChanged.value = true
                    },
                    adminIndex,
                    false,
                    {
                        editAdminScope.launch {
                            showImageSheet.value = true
                            sheetStateForImage.show()
                        }
                    },
                    selectionChanged,
                    {
                        // The remove action depends on who is shown. An admin with status
                        // "INVITED" gets the cancel-invite dialog, a viewer whose dashboard marks
                        // them as a secondary admin gets the delete dialog, and anyone else the
                        // remove-admin dialog. With no admin picked, adminStatus is null and the
                        // invite check fails.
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
                        // Add admin: the sheet closes and the invite page opens.
                        editAdminScope.launch { sheetStateForEditAccountAdmin.hide() }
                            .invokeOnCompletion {
                                showEditAdminSheet.value = false
                                startActivity(Intent(this@SettingsActivity, InviteAdminActivity::class.java))
                            }
                    },
                    {
                        editAdminScope.launch { sheetStateForEditAccountAdmin.hide() }
                            .invokeOnCompletion { showEditAdminSheet.value = false }
                    },
                    { accountAdminViewModel.submitAccountUpdate(this@SettingsActivity) },
                    primaryUser,
                    !saving,
                    { admin: AdminAddResponse ->
                        // Admins are removed by their email.
                        selectedMemberId.value = admin.email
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
                // TakePicturePreview returns a small Bitmap, or null when the user backs out. A
                // bitmap becomes a JPEG avatar through applyImage.
                val cameraLauncher = rememberLauncherForActivityResult(ActivityResultContracts.TakePicturePreview()) { result ->
                    imageResult.value = result
                    imageUri.value = result
                    result?.let { applyImage(null, it, null) }
                }
                // The camera opens only after the CAMERA permission is granted. A refusal shows
                // the unavailable toast instead.
                val permissionLauncher = rememberLauncherForActivityResult(ActivityResultContracts.RequestPermission()) { granted ->
                    if (granted == true) {
                        cameraLauncher.launch(null)
                    } else {
                        showToast(context.getString(SettingsStrings.action_unavailable_prefix))
                    }
                }
                // Both dismiss callbacks hide only the image sheet, so the edit sheet underneath
                // stays open.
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

        // The account sheet lists the account and its admins next to the cached dashboard. From it
        // the user can open the add-admin sheet, the edit sheet or another admin's details screen.
        if (showAccountAdminSheet.value) {
            // runtimeState is set again from the application on each recomposition of this block,
            // so the dashboard below comes from the current cache object.
            runtimeState = (application as IBradavoApplication).runtimeState
            var accountLabel by remember { mutableStateOf<String?>(null) }
            val accountScope = rememberCoroutineScope()
            // The label is read once in an effect, and until it arrives the sheet is not drawn.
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
                    val dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                        runtimeState.get("DASHBOARD") as DashboardResponseModel
                    } else {
                        DashboardResponseModel()
                    }
                    val saving = isSaving.value
                    val loading = isLoading.value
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
                        onAddAdminClick = {
                            accountScope.launch {
                                // These run in one coroutine, so the account sheet has finished
                                // hiding before the add-admin sheet starts to show.
                                sheetState.hide()
                                showAddAdminSheet.value = true
                                sheetStateForAddAdmin.show()
                            }
                        },
                        onEditAccountClick = { showEditAdminSheet.value = true },
                        // The invite goes again to the admin who has not accepted it yet (the row's pending status).
                        onResendInviteClick = {
                            account.users?.firstOrNull { it.status.equals("PENDING", true) }?.let {
                                // Only the first user whose status is "PENDING", ignoring case, is
                                // sent the invite again. With no such user nothing is sent.
                                secondaryAccountViewModel.sendReinvite(it.email)
                            }
                        },
                        // An admin's row opens the admin's details, where the invite can be sent again.
                        onSecondaryAdminClick = { startActivity(Intent(this@SettingsActivity, SecondaryAdminDetailsActivity::class.java)) },
                        isAdminAccount = primaryUser,
                        showAdminSection = !saving,
                        isLoading = loading,
                        sheetState = sheetState
                    )
                }
            }
        }

        if (showSecondaryAdminSheet.value) {
            // Drawn only while the admin list is loaded.
            adminState.value.account?.let { account ->
                val secondaryAdminName = secondaryAdminState.value.secondaryAdminName
                val loading = isLoading.value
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
            // Confirm hands the stored email to addSecondaryEmail and closes the dialog. The
            // outcome comes back through secondaryResultFlow, which onCreate collects.
            ActionDialog(
                stringResource(SettingsStrings.remove_member_title),
                stringResource(SettingsStrings.remove_member_message),
                stringResource(SettingsStrings.action_remove),
                stringResource(BaseStrings.cancel),
                {
                    accountViewModel.addSecondaryEmail(selectedMemberId.value)
                    showRemoveMemberDialog.value = false
                },
                { showRemoveMemberDialog.value = false }
            )
        }

        // Confirm passes the cached dashboard, or an empty model, to updateSecondaryAccount.
        // Cancel also closes the delete dialog and leaves edit mode.
        if (showCancelInviteDialog.value) {
            ActionDialog(
                stringResource(SettingsStrings.delete_admin_title),
                stringResource(SettingsStrings.delete_admin_message),
                stringResource(SettingsStrings.action_delete),
                stringResource(BaseStrings.cancel),
                {
                    accountAdminViewModel.updateSecondaryAccount(
                        if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                            runtimeState.get("DASHBOARD") as DashboardResponseModel
                        } else {
                            DashboardResponseModel()
                        }
                    )
                },
                {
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

        if (showErrorDialog.value) {
            val networkError = CommonStrings.network_error_message
            // A network error is shown as a toast rather than a dialog, and the flag is cleared in
            // the same composition.
            if (errorMessage.value == getString(networkError)) {
                showToast(getString(networkError))
                showErrorDialog.value = false
            } else {
                // The title is errorTitle only when the message is the error_with_title text,
                // ignoring case; otherwise it is the app name or its default.
                val title = if (errorMessage.value.equals(getString(BaseStrings.error_with_title), ignoreCase = true)) {
                    errorTitle.value
                } else if (appName().length == 0) {
                    stringResource(SettingsStrings.default_app_name)
                } else {
                    appName()
                }
                // Confirm runs the stored action, then drops both actions, clears the error held
                // by each view model, and closes the add-admin sheet with the dialog. Cancel runs
                // the dismiss action instead and closes the same two.
                GenericDialog(
                    title,
                    errorMessage.value,
                    stringResource(SettingsStrings.action_ok),
                    onPositiveClick = {
                        confirmAction()
                        confirmAction = {}
                        dismissAction = {}
                        dashboardViewModel.clearError()
                        securityViewModel.clearError()
                        accountAdminViewModel.clearError()
                        addAdminViewModel.resetResponse()
                        notificationViewModel.clearError()
                        deviceInfoViewModel.clearError()
                        showAddAdminSheet.value = false
                        showErrorDialog.value = false
                    },
                    onNegativeClick = {
                        dismissAction()
                        confirmAction = {}
                        dismissAction = {}
                        showAddAdminSheet.value = false
                        showErrorDialog.value = false
                    }
                )
            }
        }

        // Confirm removes the admin. Cancel closes the dialog, leaves edit mode and reopens the
        // edit sheet.
        if (showDeleteAdminDialog.value) {
            ActionDialog(
                stringResource(SettingsStrings.delete_admin_title),
                stringResource(SettingsStrings.delete_admin_message),
                stringResource(SettingsStrings.action_delete),
                stringResource(BaseStrings.cancel),
                { accountAdminViewModel.removeAdmin() },
                {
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
                    // When the environment picker is open, the picked environment is saved under
                    // MODE before logging out. The save is launched and not awaited, so it may
                    // finish after the logout has started.
                    if (showEnvironmentDialog.value) {
                        lifecycleScope.launch {
                            (application as IBradavoApplication).preferenceStore.save("MODE", selectedEnvironment)
                        }
                    }
                    securityViewModel.logout()
                    // The local session is cleared here only when isLoggedOut() does not yet
                    // report a logout.
                    if (!isLoggedOut().value) {
                        lifecycleScope.launch { clearSession() }
                    }
                    showLogoutDialog.value = false
                },
                { showLogoutDialog.value = false }
            )
        }

        if (showInfoDialog.value) {
            val title = if (appName().length == 0) stringResource(SettingsStrings.default_app_name) else appName()
            // parseColor throws IllegalArgumentException on an unparseable string, so
            // getPrimaryColor() must return a form it accepts, such as "#RRGGBB".
            val accentColor = androidx.compose.ui.graphics.Color(android.graphics.Color.parseColor(getPrimaryColor()))
            GenericDialog(
                title,
                stringResource(SettingsStrings.service_info_message),
                stringResource(SettingsStrings.action_ok),
                color = accentColor,
                onNegativeClick = { showInfoDialog.value = false },
                onPositiveClick = {}
            )
        }

        // Same condition as isLoading above: the overlay flag forces the loader, and otherwise any
        // tracked request shows it.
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
                // For example, with the default "Stage", a stored "Prod" selects Prod, while a
                // stored "Stage" or any value not checked falls to Stage. A default other than
                // "Stage", "Dev" or "Devfunc" is treated as Prod.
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
                val infoColor = androidx.compose.ui.graphics.Color(android.graphics.Color.parseColor(getPrimaryColor()))
                GenericDialog(
                    infoTitle,
                    stringResource(SettingsStrings.service_info_message),
                    stringResource(SettingsStrings.action_ok),
                    color = infoColor,
                    onNegativeClick = { showInfoDialog.value = false },
                    onPositiveClick = {}
                )
            }

            if (showLoadingOverlay.value) {
                // Shows a progress dialog over the picker while the overlay flag is set.
                ProgressDialog(androidx.compose.ui.graphics.Color(android.graphics.Color.parseColor(getPrimaryColor())))
            }

            val title = stringResource(SettingsStrings.select_environment)
            val confirmText = stringResource(SettingsStrings.action_yes)
            val dismissText = stringResource(SettingsStrings.action_dismiss)
            val accentColor = androidx.compose.ui.graphics.Color(android.graphics.Color.parseColor(getPrimaryColor()))
            val selectedLabel = environmentLabel.value
            EnvironmentSelectionDialog(
                title,
                "",
                confirmText,
                dismissText,
                accentColor,
                {
                    // Confirm stores the environment and points the app at it asynchronously; the
                    // loader closes the dialog once the base URLs are set.
                    confirmAction()
                    confirmAction = {}
                    dismissAction = {}
                    lifecycleScope.launch {
                        (application as IBradavoApplication).preferenceStore.save("MODE", selectedEnvironment)
                        configLoadCoroutine()
                    }
                },
                {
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
                    // The label is matched against the same localized strings the list was built
                    // from. It then maps to a MODE name and to the base URL of the matching
                    // service entry, whose keys differ from the names: "dev_func" for Devfunc and
                    // "dev" for Development. A label that matches nothing is treated as
                    // production.
                    val value = environmentLabel.value
                    if (value == getString(SettingsStrings.env_devfunc)) {
                        selectedEnvironment = "Devfunc"
                        apiBaseUrl = AppBootstrap.getService().byEnvironment("dev_func").mapBaseUrl
                    } else if (value == getString(SettingsStrings.env_development)) {
                        selectedEnvironment = "Development"
                        apiBaseUrl = AppBootstrap.getService().byEnvironment("dev").mapBaseUrl
                    } else if (value == getString(SettingsStrings.env_stage)) {
                        selectedEnvironment = "Stage"
                        apiBaseUrl = AppBootstrap.getService().byEnvironment("stage").mapBaseUrl
                    } else if (value == getString(SettingsStrings.env_production)) {
                        selectedEnvironment = "Prod"
                        apiBaseUrl = AppBootstrap.getService().byEnvironment("prod").mapBaseUrl
                    } else {
                        selectedEnvironment = "Prod"
                        apiBaseUrl = AppBootstrap.getService().byEnvironment("prod").mapBaseUrl
                    }
                }
            )
        }

        if (showBiometricDialog.value) {
            val title = stringResource(SettingsStrings.biometric_title)
            val messageRes = SettingsStrings.biometric_message
            val name = appName()
            val appLabel = if (name.length == 0) stringResource(SettingsStrings.default_app_name) else name
            // The message names the app, using the default app name when appName() is empty.
            // Confirm closes the dialog and then opens the system enrolment screen.
            GenericDialog(
                title,
                stringResource(messageRes, appLabel),
                stringResource(SettingsStrings.action_settings),
                stringResource(SettingsStrings.action_cancel),
                {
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
    /**
     * Set by updateDevLogStatus. When true, the About page hides its footer.
     */
    private var showAboutDetails = false
        private set
    var refreshState: MutableState<Boolean> = mutableStateOf(false)
    private var showLaunchError: MutableState<Boolean> = mutableStateOf(false)
    private var showConnectionError: MutableState<Boolean> = mutableStateOf(false)
    private val aboutViewModel: AboutViewModel by viewModels()
    private val profileViewModel: ProfileViewModel by viewModels()

    /**
     * Writes the uploaded avatar's path into the cached dashboard, or into a fresh empty one when
     * none is cached, and stores it back so other readers of "DASHBOARD" see the new path. The
     * profile form gets the same path, and a null response writes an empty path.
     */
    private fun updateAvatar(response: AvatarResponse?) {
        val dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
            runtimeState.get("DASHBOARD") as DashboardResponseModel
        } else {
            DashboardResponseModel()
        }
        dashboard.user.avatarURL = response?.filePath ?: ""
        runtimeState.put("DASHBOARD", dashboard)
        profileViewModel.setFormState(profileViewModel.formState().copy(avatarUrl = dashboard.user.avatarURL))
    }

    /**
     * Shows the upgrade message only when the user is eligible and an upgrade exists; messageShown
     * is reset afterwards.
     */
    private fun showUpgradeMessage(isEligible: Boolean, subscriptionServiceUpgradeAvailable: Boolean) {
        if (isEligible && subscriptionServiceUpgradeAvailable) {
            showMessage(this, getString(BaseMessages.upgradeAvailable)) {}
            messageShown = false
        }
    }

    /**
     * Records the switch state the user asked for on CIES or CIEP until the router reports it.
     * null clears it, and any other code is ignored.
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
        // For example, with pendingCies = true, a CIES status equal to the enabled text, ignoring
        // case, clears it, while a CIES status that is still disabled leaves it pending.
        for (status in list) {
            val isChecked = status.status.equals(getString(SettingsStrings.statusEnabled), ignoreCase = true)
            if (status.key.equals("CIES", ignoreCase = true)) {
                if ((isChecked && settingsState.value.pendingCies == true) || (!isChecked && settingsState.value.pendingCies == false)) {
                    setPendingToggle(status.key, null)
                }
            } else if (status.key.equals("CIEP", ignoreCase = true)) {
                if ((isChecked && settingsState.value.pendingCiep == true) || (!isChecked && settingsState.value.pendingCiep == false)) {
                    setPendingToggle(status.key, null)
                }
            }
        }
    }

    private fun openAction(action: String) {
        // Starts the action in this package only when launching is allowed. Otherwise it sets the
        // launch-error flag and the cannot-open text.
        if (canLaunchIntents) {
            startActivity(Intent(action).setPackage(packageName))
        } else {
            showLaunchError.value = true
            errorMessage.value = getString(SettingsStrings.errorCannotOpen)
        }
    }

    private fun refreshCacheEntry(key: String) {
        // Only CacheEntry values are refreshed; any other value under the key is left untouched.
        if (runtimeState.get(key) is CacheEntry) {
            runtimeState.put(key, CacheEntryUtils.refresh(runtimeState.get(key) as CacheEntry))
        }
    }

    private fun submitIfOnline() {
        // While offline, the support request is not sent, and the connection error is flagged with
        // the no-connection text.
        if (isNetworkAvailable()) {
            settingsViewModel.loadSupportInfo()
        } else {
            showConnectionError.value = true
            errorMessage.value = getString(BaseMessages.noConnection)
        }
    }

    /**
     * Reloads the dashboard only when the account view model reports that it needs a refresh.
     */
    private fun refreshDashboardIfNeeded() {
        if (deviceApi.needsRefresh) {
            dashboardViewModel.loadDashboard()
        }
    }

    fun loadUserData() {
        lifecycleScope.launch {
            // as? gives null both when nothing is cached and when the value has another type, and
            // in either case the dashboard is fetched.
            if (runtimeState.get("DASHBOARD") as? DashboardResponseModel == null) {
                settingsViewModel.loadDashboard()
            }
            // first() suspends until the profile store emits once, then stops collecting.
            val preferences = settingsViewModel.profileRepository.data.first()
            // The session keeps the account as its email (nothing stores an account id). A null or
            // empty email skips the account load, so the loading flag must be reset here.
            if (!preferences.email.isNullOrEmpty()) {
                secondaryAccountViewModel.sendInvite()
            } else {
                isLoadingAccount.value = false
            }
        }
    }

    /**
     * Shows the About sheet with the app's version name and version code, both read from the
     * package manager in an effect after the first composition. hideFooter follows
     * showAboutDetails, which is true in production mode.
     */
    @Composable
    fun AboutPage() {
        val scope = rememberCoroutineScope()
        var appVersion by remember { mutableStateOf<String?>(null) }
        var buildNumber by remember { mutableStateOf<String?>(null) }
        LaunchedEffect(Unit) {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            appVersion = packageInfo.versionName
            // PackageInfoCompat reads the long version code on newer API levels and the int
            // versionCode on older ones.
            buildNumber = PackageInfoCompat.getLongVersionCode(packageInfo).toString()
        }
        AboutScreen(
            sheetState,
            androidx.compose.ui.graphics.Color(Color.parseColor(getPrimaryColor())),
            aboutText = aboutViewModel.getAboutText(),
            appVersion = appVersion.toString(),
            AppDetails = buildNumber.toString(),
            testId = stringResource(SettingsStrings.aboutTitle),
            testIdDate = stringResource(SettingsStrings.aboutSubtitle),
            hideFooter = showAboutDetails,
            // Taps on the version count towards developer mode.
            onVersionClick = { lifecycleScope.launch { tapCountCoroutine(this@SettingsActivity) } },
        ) {
            // hide() suspends, so it runs in the composition's scope; the page leaves composition after.
            scope.launch { sheetState.hide() }.invokeOnCompletion { showAboutPage.value = false }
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
    private var dashboardViewModelState: MutableState<ServiceDashboardUiState> = servicesState

    fun refreshDataIfNeeded() {
        // The data is only reloaded when the account reports a change.
        if (deviceApi.hasEmailChanged()) {
            mainViewModel.loadDashboard()
        }
    }

    /**
     * Shows the language picker once the stored language has been read from the key-value store;
     * until then nothing is drawn.
     */
    @Composable
    fun LanguageUI() {
        val localeState = remember { mutableStateOf<String?>(null) }
        val newScope = rememberCoroutineScope()

        LaunchedEffect(Unit) {
            newScope.launch {
                localeState.value = (application as IBradavoApplication).keyValueStore.get("LANGUAGE_COMMAND_IQ")
            }
        }

        localeState.value?.let { lang ->
            val languageState = remember { mutableStateOf(lang) }

            // The remembered state starts from the stored language and then follows the user's
            // choices within this composition.
            languageState.value.let { selectedLanguage ->

                LanguageSettingsUI(
                    // theme mode 2 always uses the dark theme
                    selectedLanguage, isPavlovBuild(), themeState.themeMode == 2 || (themeState.themeMode != 1 && isSystemInDarkTheme()),
                    onDismiss = {
                        showSubServiceDialog.value = false
                    },
                    onChange = { newLanguage ->
                            languageState.value = newLanguage
                            if (isNetworkAvailable()) {
                                // The overlay is raised only when online, but the language is set
                                // either way.
                                showOverlay.value = true
                            }
                            languageViewModel.setLanguage(languageState.value)
                    }, isLoading.value
                )
            }
        }
    }

    /**
     * Saves routerId as the credential id and token as its password through CredentialManager.
     * CreateCredentialException, for example when the user cancels the save prompt, is only
     * printed; any other exception reaches the caller.
     */
    suspend fun submitRequest(
        hubRepository: CredentialManager,
        context: Context,
        routerId: String,
        token: String
    ) {
        try {
            val request = CreatePasswordRequest(routerId, token)
            hubRepository.createCredential(context, request)
        } catch (e: CreateCredentialException) {
            e.printStackTrace()
        }
    }
    /**
     * Confirms installing or removing the service picked in the services sheet.
     * selectedServiceDetails.second tells whether it was installed: true runs uninstall and false
     * install. Both use the first router of the router map, or an empty id when there is none.
     * Cancel clears the pending switch state for that service.
     */
    @Composable
    fun ManageServicesDialog() {
        val mainServiceName = dashboardViewModelState.value.selectedServiceDetails.first.name
        val messageBody = dashboardViewModelState.value.formatServiceLabel(
            dashboardViewModelState.value.selectedServiceDetails.first,
            dashboardViewModelState.value.selectedServiceDetails.second,
            context = this
        )
        // The install text goes with a service that was not installed and the uninstall text
        // otherwise, and both name the service.
        val message: String = if (!dashboardViewModelState.value.selectedServiceDetails.second) {
            stringResource(StringIds.installServiceMessage, dashboardViewModelState.value.selectedServiceDetails.first.name)
        } else {
            stringResource(StringIds.uninstallServiceMessage, dashboardViewModelState.value.selectedServiceDetails.first.name)
        }

        GenericDialog(
            title = mainServiceName,
            message = messageBody + "\n" + message,
            positiveButtonText = stringResource(StringIds.confirm),
            onPositiveClick = {
                isServiceInfoInstalled.value = false
                if(dashboardViewModelState.value.selectedServiceDetails.second) dashboardViewModel.uninstallApplication(dashboardViewModelState.value.routerMapResponse?.routers?.getOrNull(0)?.routerId
                    ?:"", dashboardViewModelState.value.findServiceValue(dashboardViewModelState.value.selectedServiceDetails.first.key))
                else  dashboardViewModel.installApplication(dashboardViewModelState.value.routerMapResponse?.routers?.getOrNull(0)?.routerId?:"", dashboardViewModelState.value.findServiceValue(dashboardViewModelState.value.selectedServiceDetails.first.key))
            },
            onNegativeClick = {
                isServiceInfoInstalled.value = false
                setPendingToggle(dashboardViewModelState.value.selectedServiceDetails.first.key, null)
            }
        )
    }

    private val settingsViewModel: SettingsViewModel by viewModels()

    @Composable
    fun PasscodePage() {
        // Color.parseColor throws IllegalArgumentException if getPrimaryColor() is not a colour
        // string it accepts, such as "#RRGGBB".
        val backgroundColor = androidx.compose.ui.graphics.Color(Color.parseColor(getPrimaryColor()))
        val textValue = passcodeViewModel.passcode

        val formState = passcodeViewModel.formState

        // The validators wrap the shared passcodeViewModel and are built again on each
        // recomposition.
        val confirmPasscodeValidator = ConfirmPassCodeValidator(passcodeViewModel)
        val newPasscodeValidator = NewPassCodeValidator(passcodeViewModel)
        val currentPasscodeValidator = CurrentPassCodeValidator(passcodeViewModel)
        val hasPasscode = isPasscodeEnabled.value
        val passcodeEnabled = settingsViewModel.formState.value.passcodeEnable

        // Back clears all three passcode fields and their errors, so the page opens empty next
        // time. The switch is drawn only when a passcode exists.
        SettingPasscodeUI(
            color = backgroundColor.toArgb().toLong(),
            formState = formState,
            currentpasscodeVisible = textValue,
            currentPasscodeValidator = currentPasscodeValidator,
            newPasscodeValidator = newPasscodeValidator,
            confirmPasscodeValidator = confirmPasscodeValidator,
            onBackClick = {
                showSuccessDialog.value = false
                passcodeViewModel.formState = (passcodeViewModel.formState.copy(newPasscode = "",
                    newPasscodeError = UiText.DynamicString(""),
                    currentPasscode = "",
                    currentPasscodeError = UiText.DynamicString(""),
                    confirmPasscode = "",
                    confirmPasscodeError = UiText.DynamicString("")))
            },
            onSaveClick = {
                lifecycleScope.launch {
                    // Saving is handed to LoginPinLoader in lifecycleScope.
                    LoginPinLoader(this@SettingsActivity).load()
                }
            },
            showSwitch = hasPasscode,
            switchChecked = passcodeEnabled,
            onSwitchCheckChange = {
                settingsViewModel.setPasscodeEnabled(it)
            }
        )
    }

    @Composable
    fun PrivacyPolicyPageRedesign() {
        // Any language code starting with "fr", such as "fr-CA", picks the French policy; a
        // missing language gives the default one.
        val currentLanguage = LocaleHelper.getLanguageForApp(this).orEmpty()
        val link =
            when {
                currentLanguage.startsWith("fr", ignoreCase = true) -> StringIds.privacyPolicyUrlFr
                else -> StringIds.privacyPolicyUrl
            }
        val url =stringResource(link)

        SettingPrivacyPolicyUI(
            showNav = true,
            url = url,
            webViewTestId = stringResource(StringIds.privacyPolicy),
            onBack = {
                (coroutineScope.launch {
                    sheetState.hide()
                }).invokeOnCompletion {
                    showPrivacyPage.value = false
                }
            }
        )
    }

    /**
     * Builds the settings page of the non-redesigned layout and its dialogs. The main content
     * opens each settings page as a separate activity. The dialogs below are driven by
     * showLogoutDialog, errorVisible, biometricState, ethernetState, isLoading and firewallState.
     */
    @Composable
    fun settingsPage() {
        // These swap the fields for remembered states on the first composition, as the redesigned
        // page does for its own flags.
        errorVisible = remember { mutableStateOf(false) }
        isLoading = remember { mutableStateOf(false) }
        // The router map and models are read from the cache on every recomposition and kept in
        // serviceState and eventListener for the things-to-try check.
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
        val color = androidx.compose.ui.graphics.Color(android.graphics.Color.parseColor(appName))
        val isSsoMode = ssoState.value
        val premiumCheck = alertSettingsState.value
        // True only when the dashboard is not a smart-town one and SSO is on.
        val onUiEvent = premiumCheck.isNotSmartTownDashboard() && ssoState.value
        val passcode = settingsViewModel.formState.value.passcodeEnable
        val biometric = settingsViewModel.formState.value.biometricEnable
        val isPasscodeEnabled = this.isPasscodeEnabled.value
        val featureEnabled = premiumCheck.isSettingsEmpty()
        // True when isAppOnRouter finds the "things_to_try" app in the router map and models.
        val thingsToTry = premiumCheck.isAppOnRouter(serviceState, eventListener, "things_to_try")
        // Each page callback starts an intent action limited to this app's package, so only a
        // screen of this app can answer it.
        SettingsUi.content(
            color,
            isSsoMode,
            onUiEvent,
            passcode,
            biometric,
            isPasscodeEnabled,
            {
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
            { item -> navigateToDestination(item) },
            { biometricState.value = true },
            {
                // Each tap is counted towards developer mode, and resetTapCountJob holds the
                // pending reset of the count.
                lifecycleScope.launch {
                    tapCountCoroutine(this@SettingsActivity)
                }
            },
            thingsToTry,
            featureEnabled,
            {
                if (it) {
                    settingsViewModel.setPasscodeEnabled(true)
                } else {
                    settingsViewModel.setPasscodeEnabled(false)
                }
            },
            { status ->
                // Biometrics can only be switched while a passcode is set
                if (settingsViewModel.formState.value.passcodeEnable) {
                    settingsViewModel.setBiometricEnabledIfPasscodeOn(status)
                } else {
                    // Without a passcode the biometric switch is refused, and the
                    // passcode-required dialog opens.
                    ethernetState.value = true
                }
            }
        )

        // Confirm closes the dialog and runs setupRouterLaunchCoroutine; the message shown is
        // whatever errorMessage holds.
        if (showLogoutDialog.value) {
            val title = brandName.ifEmpty { stringResource(StringIds.DEFAULT_TITLE) }
            GenericDialog(
                title = title,
                message = errorMessage.value,
                positiveButtonText = stringResource(StringIds.CONFIRM),
                negativeButtonText = stringResource(StringIds.CANCEL),
                color = color,
                onPositiveClick = {
                    showLogoutDialog.value = false
                    lifecycleScope.launch {
                        setupRouterLaunchCoroutine(this@SettingsActivity)
                    }

                },
                onNegativeClick = {
                    showLogoutDialog.value = false
                },
            )
        }

        // Either button runs its stored action and resets the IPv4 and IPv6 callbacks before
        // closing.
        if (errorVisible.value) {
            val title = brandName.ifEmpty { stringResource(StringIds.DEFAULT_TITLE) }
            GenericDialog(
                title = title,
                message = errorMessage.value,
                positiveButtonText = stringResource(StringIds.CONFIRM),
                color = color,
                onPositiveClick = {
                    confirmAction()
                    setIpv4Config {}
                    setIpv6Config {}
                    errorVisible.value = false
                },
                onNegativeClick = {
                    dismissAction()
                    setIpv4Config {}
                    setIpv6Config {}
                    errorVisible.value = false
                },
            )
        }

        // Opened by the environment tap callback. Confirm saves the environment in the background
        // when envChanged is set, closes the dialog, and logs out unless isLoggedOut() already
        // reports true.
        if (biometricState.value) {
            GenericDialog(title = stringResource(StringIds.ENV_TITLE),
                message = stringResource(StringIds.ENV_MESSAGE),
                positiveButtonText = stringResource(StringIds.ENV_CONFIRM),
                negativeButtonText = stringResource(StringIds.ENV_DISMISS),
                color = color,
                onPositiveClick = {
                    if (envChanged.value) {
                        // launch returns at once, so the logout below can run before
                        // saveEnvironmentCoroutine has finished.
                        lifecycleScope.launch {
                            saveEnvironmentCoroutine(this@SettingsActivity)
                        }
                    }
                    biometricState.value = false
                    if (isLoggedOut().value) return@GenericDialog
                    securityViewModel.logout()
                },
                onNegativeClick = {
                    biometricState.value = false
                })
        }

        if (ethernetState.value) {
            val title = brandName.ifEmpty { stringResource(StringIds.DEFAULT_TITLE) }
            GenericDialog(
                title = title,
                message = stringResource(StringIds.PASSCODE_REQUIRED),
                positiveButtonText = stringResource(StringIds.CONFIRM),
                color = color,
                onPositiveClick = {
                    ethernetState.value = false
                },
                onNegativeClick = {},
            )
        }

        // The legacy page shows a progress dialog in the page colour while isLoading is set.
        if (isLoading.value) {
            ProgressDialog(color)
        }

        // The legacy environment picker. It preselects in the same way as the redesigned one, but
        // reads remote config and the data store and keeps its label in mainState.
        if (firewallState.value) {
            val list = listOf(
                stringResource(StringIds.DEVELOPMENT),
                stringResource(StringIds.DEVFUNC),
                stringResource(StringIds.STAGE),
                stringResource(StringIds.PROD)
            )
            // Preselect the stored MODE; the order of the checks depends on the configured default environment
            LaunchedEffect(Unit) {
                when ((application as IBradavoApplication).remoteConfig()
                    .getStringConfig("key.app.default.env")) {
                    "Stage" -> when {
                        (application as IBradavoApplication).dataStore().read("MODE") == "Development" -> {
                            selectedEnvironment = "Development"
                            mainState.value = getString(StringIds.DEVELOPMENT)
                        }
                        (application as IBradavoApplication).dataStore().read("MODE") == "Prod" -> {
                            selectedEnvironment = "Prod"
                            mainState.value = getString(StringIds.PROD)
                        }
                        (application as IBradavoApplication).dataStore().read("MODE") == "Devfunc" -> {
                            selectedEnvironment = "Devfunc"
                            mainState.value = getString(StringIds.DEVFUNC)
                        }
                        else -> {
                            selectedEnvironment = "Stage"
                            mainState.value = getString(StringIds.STAGE)
                        }
                    }
                    "Dev" -> when {
                        (application as IBradavoApplication).dataStore().read("MODE") == "Stage" -> {
                            selectedEnvironment = "Stage"
                            mainState.value = getString(StringIds.STAGE)
                        }
                        (application as IBradavoApplication).dataStore().read("MODE") == "Prod" -> {
                            selectedEnvironment = "Prod"
                            mainState.value = getString(StringIds.PROD)
                        }
                        (application as IBradavoApplication).dataStore().read("MODE") == "Devfunc" -> {
                            selectedEnvironment = "Devfunc"
                            mainState.value = getString(StringIds.DEVFUNC)
                        }
                        else -> {
                            selectedEnvironment = "Development"
                            mainState.value = getString(StringIds.DEVELOPMENT)
                        }
                    }
                    "Devfunc" -> when {
                        (application as IBradavoApplication).dataStore().read("MODE") == "Stage" -> {
                            selectedEnvironment = "Stage"
                            mainState.value = getString(StringIds.STAGE)
                        }
                        (application as IBradavoApplication).dataStore().read("MODE") == "Prod" -> {
                            selectedEnvironment = "Prod"
                            mainState.value = getString(StringIds.PROD)
                        }
                        (application as IBradavoApplication).dataStore().read("MODE") == "Development" -> {
                            selectedEnvironment = "Development"
                            mainState.value = getString(StringIds.DEVELOPMENT)
                        }
                        else -> {
                            selectedEnvironment = "Devfunc"
                            mainState.value = getString(StringIds.DEVFUNC)
                        }
                    }
                    else -> when {
                        (application as IBradavoApplication).dataStore().read("MODE") == "Stage" -> {
                            selectedEnvironment = "Stage"
                            mainState.value = getString(StringIds.STAGE)
                        }
                        (application as IBradavoApplication).dataStore().read("MODE") == "Development" -> {
                            selectedEnvironment = "Development"
                            mainState.value = getString(StringIds.DEVELOPMENT)
                        }
                        (application as IBradavoApplication).dataStore().read("MODE") == "Devfunc" -> {
                            selectedEnvironment = "Devfunc"
                            mainState.value = getString(StringIds.DEVFUNC)
                        }
                        else -> {
                            selectedEnvironment = "Prod"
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
                    positiveButtonText = stringResource(StringIds.CONFIRM),
                    color = color,
                    onPositiveClick = {
                        ethernetState.value = false
                    },
                    onNegativeClick = {},
                )
            }

            if (isLoading.value) {
                ProgressDialog(color)
            }

            // Confirm runs confirmEnvironmentCoroutine in lifecycleScope. Dismiss clears
            // envChanged and closes the confirmation dialog.
            EnvironmentDialog(
                stringResource(StringIds.ENV_SELECT_TITLE),
                "",
                stringResource(StringIds.ENV_CONFIRM),
                stringResource(StringIds.ENV_DISMISS),
                color,
                {
                    confirmAction()
                    setIpv4Config {}
                    setIpv6Config {}
                    lifecycleScope.launch {
                        confirmEnvironmentCoroutine(this@SettingsActivity)
                    }
                },
                {
                    dismissAction()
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
                    // Prod. Only a selection here sets apiBaseUrl; the preselection above sets
                    // selectedEnvironment and the label but leaves apiBaseUrl as it was.
                    when (mainState.value) {
                        getString(StringIds.DEVFUNC) -> {
                            selectedEnvironment = "Devfunc"
                            apiBaseUrl = "https://devfunc.api.example/map/v1/mobile/"
                        }
                        getString(StringIds.DEVELOPMENT) -> {
                            selectedEnvironment = "Development"
                            apiBaseUrl = "https://dev.api.example/map/v1/mobile/"
                        }
                        getString(StringIds.STAGE) -> {
                            selectedEnvironment = "Stage"
                            apiBaseUrl = "https://stage.api.example/map/v1/mobile/"
                        }
                        getString(StringIds.PROD) -> {
                            selectedEnvironment = "Prod"
                            apiBaseUrl = "https://api.example/map/v1/mobile/"
                        }
                        else -> {
                            selectedEnvironment = "Prod"
                            apiBaseUrl = "https://api.example/map/v1/mobile/"
                        }
                    }
                }
            )
        }
    }

    @Composable
    fun TermsAndConditionPage() {
        val color = androidx.compose.ui.graphics.Color(android.graphics.Color.parseColor(appName))
        // Links in the terms open in a custom tab.
        SettingsTermsAndConditionsUi(
            backgroundColor = color,
            message = termsViewModel.getTerms(),
            onDismiss = { showTermsPage.value = false }) {
            openCustomTab(
                this, it
            ) { }
        }
    }
    /**
     * Read from the toEnableService extra in the redesigned path of onCreate.
     */
    private var needToRegisterDevice = false
    private var invitationStatus: String? = null

    /**
     * Created in onCreate. onStart and settingsPage read it, so both must run after onCreate.
     */
    private lateinit var alertSettingsState: MutableState<SettingUiModel>

    private var edgeStatusState: MutableState<Boolean> = mutableStateOf(false)

    private var featureUiState: MutableState<ServiceUiModel> = servicesState

    /**
     * Chooses the layout, starts the flow collectors and seeds state from the runtime cache. The
     * branch on isRedesignEnabled decides the content and some of the collectors; the cache reads
     * and the remaining collectors follow for both layouts. setContent only schedules composition,
     * so the lateinit fields set later in this method are assigned before the first composition
     * reads them.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val ssoEnabled = ssoState.value
        // Replaces the first state so that isSsoEnabled holds ssoState at creation.
        settingsState = mutableStateOf(SettingsUiState(isSsoEnabled = ssoEnabled))
        if (!isRedesignEnabled()) {
            // The legacy layout gives each bar one colour from resources for both the light and
            // dark cases of SystemBarStyle.auto.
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
            // Light-appearance status bars mean dark icons on the light bar colour.
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
            setContent {
                // testTagsAsResourceId exposes Compose test tags as view resource ids, so UI
                // automation can find elements by them.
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
            // The support info request starts before the content is set.
            settingsViewModel.loadSupportInfo()
            needToRegisterDevice = intent.getBooleanExtra("toEnableService", false)
            // Theme mode 1 gets dark status bar icons and mode 2 light ones; other modes keep what
            // enableEdgeToEdge chose.
            if (themeState.mode == 1) {
                val windowInsetsController =
                    WindowInsetsControllerCompat(window, window.decorView)
                windowInsetsController.isAppearanceLightStatusBars = true
            } else if (themeState.mode == 2) {
                val windowInsetsController =
                    WindowInsetsControllerCompat(window, window.decorView)
                windowInsetsController.isAppearanceLightStatusBars = false
            }

            setContent {
                AppTheme(appName, themeState.mode) {
                    HomeScreenHost(this@SettingsActivity)
                }
            }

            /** Settings Api Controller */
            lifecycleScope.launch {
                // These collectors run in lifecycleScope without repeatOnLifecycle, so they keep
                // collecting while the activity is stopped, until it is destroyed.
                settingsViewModel.dashboardState.collect(DashboardListCollector(this@SettingsActivity))
            }
            lifecycleScope.launch {
                notificationViewModel.enabledListFlow.collect(SettingsAlertListCollector(this@SettingsActivity))
            }
            lifecycleScope.launch {
                settingsViewModel.supportState.collect(SettingsTermsListCollector(this@SettingsActivity))
            }
            lifecycleScope.launch {
                settingsViewModel.networkState.collect(SecurityListCollector(this@SettingsActivity))
            }
            lifecycleScope.launch {
                profileViewModel.updateResult().collect(ChangePasswordCollector(this@SettingsActivity))
            }

            // repeatOnLifecycle(STARTED) cancels these collections when the activity stops and
            // starts them again on each start, so a flow that replays its latest value delivers it
            // again on return.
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
            observeLogoutState()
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

        settingsHelper = SettingsHelper.getInstance(this)
        // Must be assigned before onStart, which reads the cache.
        runtimeState = (application as IBradavoApplication).runtimeState
        // The user is primary unless the cached dashboard marks a secondary admin. With no cached
        // dashboard, null != true makes the user primary.
        isPrimaryUser.value = (runtimeState.get("DASHBOARD") as? DashboardResponseModel)?.isSecondaryAdmin != true
        // Falls back to an empty model when nothing is cached.
        dashboardViewModel.setDashboardData(
            if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            }
        )

        // featureUiState is servicesState, so this fills the services state from the cache:
        // dashboard, features, router map and router models, each falling back to an empty model.
        featureUiState.value = featureUiState.value.copy(
            networkDashboardResponse = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            } else {
                DashboardResponseModel()
            },
            featuresResponse = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                runtimeState.get("FEATURES") as DashboardAvailabilityModel
            } else {
                DashboardAvailabilityModel()
            },
            routerMapResponse = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
                runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
            } else {
                DashboardRouterMapModel()
            },
            routerModelsResponse = if (runtimeState.get("ROUTER_MODELS") is DashboardMenuListModel) {
                runtimeState.get("ROUTER_MODELS") as DashboardMenuListModel
            } else {
                DashboardMenuListModel()
            }
        )
        val dashboardResponse =
            runtimeState.get("DASHBOARD") as? DashboardResponseModel
        // True only when the invitation status is not "INVITED" and the cached dashboard reports
        // edge enabled; no cached dashboard gives false.
        edgeStatusState.value =
            invitationStatus != "INVITED" && dashboardResponse?.isEdgeEnabled == true
        cityState = mutableStateOf(
            value = DashboardUiState(
                dashboardResponseModel = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
                    runtimeState.get("DASHBOARD") as DashboardResponseModel
                } else {
                    DashboardResponseModel()
                }
            )
        )
        // alertSettingsState must be set here, before onStart and the first composition read it.
        alertSettingsState = mutableStateOf(
            SettingUiModel(
                isBradavoDevice = ssoState.value
            )
        )
        // Dev logging is on in Prod mode, or when no mode is stored and the default environment is Prod.
        lifecycleScope.launch {
            // For example, a MODE of "Stage" gives false whatever the default, and a MODE of
            // "Prod" gives true.
            val devLogStatus = when {
                (application as IBradavoApplication).preferenceStore.read("MODE") == "Prod" -> true
                (application as IBradavoApplication).preferenceStore.read("MODE") == "" -> {
                    val environmentBuilder =
                        (application as IBradavoApplication).config()
                    val defaultEnvironment = environmentBuilder.getStringConfig(
                        "key.app.default.env"
                    )
                    defaultEnvironment == "Prod"
                }

                else -> false
            }
            updateDevLogStatus(devLogStatus)
        }

        // The remaining collectors run for both layouts. Each hands the flow's results to a
        // collector object that calls back into this activity.
        lifecycleScope.launch {
            routerViewModel.routerMapFlow.collect(NetworkChangeCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            routerViewModel.routerAppListFlow.collect(MessagesListCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            dashboardViewModel.getInstallState().collect(MessagesUpdateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            dashboardViewModel.getUninstallState().collect(FilterMessageUpdateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            dashboardViewModel.getApplicationIdListState().collect(DashboardAlertListCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            accountViewModel.secondaryResultFlow.collect(AccountTermsListCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            deviceApi.imageUploadResult().collect(ImageStateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            adminViewModel.response.collect(BannerStateCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            secondaryAccountViewModel.observeReinviteState().collect(SecondaryChangePasswordCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            dashboardViewModel.getRouterMapListState().collect(RebootCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            deviceInfoViewModel.resetFlow.collect(RestoreCollector(this@SettingsActivity))
        }
        lifecycleScope.launch {
            settingsViewModel.supportState.collect(SettingsTermsListCollector(this@SettingsActivity))
        }
    }
    /**
     * Same SettingsViewModel instance as settingsViewModel; onStart works through this name.
     */
    internal val viewModel by viewModels<SettingsViewModel>()
    private var showBiometricPrompt = false
    private var allowOnStart = false

    /**
     * Refreshes state each time the activity becomes visible: alert state from the cached
     * dashboard, the biometric prompt flag, security settings, stored theme and PIN values, the
     * notification permission, the dashboard and the user data. super.onStart() runs last, after
     * this setup.
     */
    override fun onStart() {
        allowOnStart = true
        alertSettingsState.value =
            alertSettingsState.value.copy(dashboardResponse = if (runtimeState["DASHBOARD"] is DashboardResponseModel) runtimeState["DASHBOARD"] as DashboardResponseModel else DashboardResponseModel())
        val dashboardResponse = alertSettingsState.value.dashboardResponse
        // False only when biometrics are enabled and either no dashboard is cached or the router
        // is not onboarded. For example, a null dashboard with biometrics on gives !(true && true)
        // = false, and an onboarded router gives true.
        this.showBiometricPrompt =
            !((dashboardResponse == null || !dashboardResponse.routerOnboarded) && viewModel.formState.value.biometricEnable)
        viewModel.loadSecuritySettings()
        // The key-value reads run in a coroutine, so the theme and PIN fields can still hold their
        // earlier values while the rest of onStart continues.
        lifecycleScope.launch {
            viewModel.selectedIndex = (application as IBradavoApplication).keyValueStore.getInt(
                "APP_THEME_VALUE"
            )
            titleState.value =
                (application as IBradavoApplication).keyValueStore.getString("LOGIN_PIN_PWD")
            pinStatusState.value =
                (application as IBradavoApplication).keyValueStore.getBoolean("LOGIN_PIN_PWD_STATUS")
            passcodeViewModel.passcode = (application as IBradavoApplication).keyValueStore.getString("LOGIN_PIN_PWD")
            // deleteStatus mirrors whether a PIN is stored, and the PIN switch is set to match.
            deleteStatus.value = viewModel.hasPinCode()
            viewModel.setPinCodeEnabled(deleteStatus.value)
        }
        // Read on every start, so a change made in the system settings is seen on return.
        notificationMessage.value = NotificationManagerCompat.from(this).areNotificationsEnabled()
        if (dashboardEnabledState.value && notificationMessage.value) {
            notificationViewModel.loadEnabledList()
        }
        viewModel.loadDashboard()
        loadUserData()
        super.onStart()
    }

    // Whether the signed-in user is the account's primary user, read from the stored dashboard in onCreate.
    private val isPrimaryUser: MutableState<Boolean> = mutableStateOf(true)
    // The router map and router models the settings page checks for the things-to-try entry.
    private var serviceState: DashboardRouterMapModel = DashboardRouterMapModel()
    private var eventListener: DashboardMenuListModel = DashboardMenuListModel()
    /**
     * Gates the environment save in the legacy confirmation dialog; the picker's dismiss clears
     * it.
     */
    private val envChanged: MutableState<Boolean> = mutableStateOf(false)
    // The stored PIN and its status, read in onStart.
    private val titleState: MutableState<String> = mutableStateOf("")
    private val pinStatusState: MutableState<Boolean> = mutableStateOf(false)
    /**
     * True until the admins arrive in observeProfileState or loadUserData finds no email.
     */
    private val isLoadingAccount: MutableState<Boolean> = mutableStateOf(true)
    // The pending two-second reset of the developer-mode tap count.
    internal var resetTapCountJob: Job? = null
    // The picked environment's URL and name and the picker's flag, under the names the environment loader reads.
    internal val selectedUrlStr get() = apiBaseUrl
    internal val isMode get() = selectedEnvironment
    internal val configLoading get() = firewallState

    private fun setIpv4Config(config: () -> Unit) {
        ipv4Config = config
    }

    private fun setIpv6Config(config: () -> Unit) {
        ipv6Config = config
    }

    // Starts a screen of this app by its intent action.
    private fun launchAction(action: String) {
        startActivity(Intent(action).setPackage(packageName))
    }

    // The router map goes into the services state, so the service list is built for these routers.
    private fun updateRouterMap(routerMap: DashboardRouterMapModel) {
        routerMapState = routerMap
        servicesState.value = servicesState.value.copy(routerMapResponse = routerMap)
    }

    // The built service list carries each service's reported status.
    private fun updateServiceList(services: List<ServiceItem>) {
        clearConfirmedToggles(services)
    }

    // Loads the router apps and their availability for the services sheet.
    private fun loadServices() {
        dashboardViewModel.loadApplicationIds()
        dashboardViewModel.loadAllRouterAgents()
    }

    // The system screen where the user enrols a fingerprint or face.
    private fun openBiometricEnrollment() {
        startActivity(Intent(android.provider.Settings.ACTION_BIOMETRIC_ENROLL))
    }

    // Drops the picked avatar file and its path from the form.
    private fun removeProfileImage() {
        deviceApi.avatarFile = null
        deviceApi.setFormState(deviceApi.formState().copy(avatarUrl = ""))
    }


    // While a request runs its name stays in the loading tracker, which drives the loader.
    internal fun trackLoading(key: String, result: Result<*>) {
        // For example, Loading for "admins" adds admins=true and the loader shows. The later
        // Success or Error removes the key, and the loader hides once no key remains.
        if (result is Result.Loading) loadingTracker.loadingStates[key] = true else loadingTracker.loadingStates.remove(key)
    }

    /**
     * The error's type is used as a status code. For example, errorType 401 shows the unauthorized
     * text, while 409 shows errorDesc as it was sent.
     */
    internal fun showError(error: Result.Error) {
        errorMessage.value = resolveStatusMessage(error.errorType, error.errorDesc)
        showErrorDialog.value = true
    }

    /**
     * A loaded dashboard replaces the cached one and updates the primary-user flag, the admin
     * state and the services state. A null result changes nothing.
     */
    internal fun onDashboardLoaded(dashboard: DashboardResponseModel?) {
        if (dashboard == null) return
        runtimeState.put("DASHBOARD", dashboard)
        isPrimaryUser.value = !dashboard.isSecondaryAdmin
        adminState.value = adminState.value.copy(dashboard = dashboard)
        servicesState.value = servicesState.value.copy(networkDashboardResponse = dashboard)
    }

    /**
     * The notification and alert sheets read alertSettings from this state.
     */
    internal fun onAlertSettingsLoaded(settings: AlertEnabledResponse?) {
        notificationState.value = notificationState.value.copy(alertSettings = settings)
    }

    internal fun onSupportLoaded(support: SupportModel?) {
        alertSettingsState.value = alertSettingsState.value.copy(settingSupportList = support)
    }

    /**
     * After an account save, edit mode ends and the fields are locked again.
     */
    internal fun onAccountSaved() {
        showToast(getString(StringIds.successMessage))
        isEditingAdmin.value = false
        isEditEnabled.value = false
    }

    /**
     * The map is cached for other screens and pushed into the services state.
     */
    internal fun onRouterMapLoaded(routerMap: DashboardRouterMapModel) {
        runtimeState.put("ROUTER_MAP", routerMap)
        updateRouterMap(routerMap)
        // The apps on each router, loaded with the map, tell which services are installed.
        servicesState.value = servicesState.value.copy(
            mapRouterAgentApplicationList = dashboardViewModel.getRouterAgentMap().mapValues { it.value as RouterAgentListResponse }
        )
    }

    // After an app is installed or uninstalled on the router, the router apps are loaded again.
    internal fun onServiceChanged() {
        showToast(getString(StringIds.successMessage))
        loadServices()
    }

    internal fun onApplicationIdsLoaded(applications: DashboardApplicationResponse?) {
        servicesState.value = servicesState.value.copy(applicationIdListResponse = applications)
        dashboardViewModelState.value = dashboardViewModelState.value.copy(applicationIdListResponse = applications)
    }

    /**
     * After a removal the dialog closes and the dashboard is loaded again.
     */
    internal fun onAdminRemoved() {
        showRemoveMemberDialog.value = false
        settingsViewModel.loadDashboard()
    }

    internal fun onAvatarUploaded(response: AvatarResponse?) {
        updateAvatar(response)
    }

    /**
     * Clearing the form here means the next opening of the sheet starts empty.
     */
    internal fun onAdminAdded() {
        showAddAdminSheet.value = false
        addAdminViewModel.clearForm()
        showToast(getString(StringIds.successMessage))
    }

    internal fun onAdminReinvited() {
        showToast(getString(StringIds.successMessage))
    }

    /**
     * After a reset the enabled list is fetched again, so the sheet shows the new values.
     */
    internal fun onAlertsReset() {
        notificationViewModel.loadEnabledList()
    }

    // A deleted account leaves for the landing page.
    private suspend fun observeDeleteProfileState() {
        // Loading is tracked under "deleteAccount". Success leaves for the landing page through
        // deleteAccount, and an error opens the error dialog.
        accountAdminViewModel.deleteAccountResult().collect { result ->
            trackLoading("deleteAccount", result)
            when (result) {
                is Result.Success<*> -> deleteAccount()
                is Result.Error -> showError(result)
                else -> {}
            }
        }
    }

    private suspend fun observeFeatureApiState() {
        dashboardViewModel.getApplicationIdListState().collect(DashboardAlertListCollector(this))
    }

    // The account's admins, as the account sheets list them.
    private suspend fun observeProfileState() {
        secondaryAccountViewModel.observeInviteState().collect { result ->
            trackLoading("admins", result)
            when (result) {
                is Result.Success<*> -> {
                    isLoadingAccount.value = false
                    // A result that is not an AdminGetResponse leaves account null, and the sheets
                    // that need it stay empty.
                    adminState.value = adminState.value.copy(account = result.data as? AdminGetResponse)
                }
                is Result.Error -> showError(result)
                else -> {}
            }
        }
    }

    private suspend fun observeRouterState() {
        routerViewModel.routerMapFlow.collect(NetworkChangeCollector(this))
    }

    private suspend fun observeNotificationState() {
        notificationViewModel.enabledListFlow.collect(SettingsAlertListCollector(this))
    }

    private suspend fun observeSecurityState() {
        securityViewModel.networkState.collect(SecurityListCollector(this))
    }

    private suspend fun observeDeviceState() {
        deviceInfoViewModel.resetFlow.collect(RestoreCollector(this))
    }


    // The stored environment is production: the About details and terms show in their production form.
    private fun updateDevLogStatus(status: Boolean) {
        showAboutDetails = status
    }

    // The status of the admin picked in the edit sheet, such as "INVITED".
    private val adminStatus: String?
        get() = adminState.value.account?.users?.getOrNull(selectedAdminIndex.intValue)?.status

    /**
     * Only writes the event and its parameters to the debug log.
     */
    private fun logEvent(event: String, params: Map<String, String>) {
        (application as IBradavoApplication).logger.debug("Event", "$event $params")
    }

    private val languageViewModel: LanguageViewModel by viewModels()


    /**
     * Flag for the theme sheet, which menu index 6 opens.
     */
    private val showThemeSheet: MutableState<Boolean> = mutableStateOf(false)

    // The menu rows without a sheet of their own; the index is the row's in SettingsRedesignScreen.
    private fun handleMenuSelection(index: Int) {
        // Index 5 loads the About text and then shows its sheet, 6 opens the theme sheet, and 7
        // runs the router setup coroutine. Any other index does nothing.
        when (index) {
            0 -> launchAction("com.bradavo.settingsui.MYACCOUNT_PAGE")
            1 -> launchAction("com.bradavo.settingsui.LANGUAGE_PAGE")
            2 -> launchAction("com.bradavo.settingsui.ALERT_PAGE")
            3 -> launchAction("com.bradavo.settingui.TRY_WITH_ALEXA")
            4 -> launchAction("com.bradavo.settingsui.SUPPORT_PAGE")
            5 -> coroutineScope.launch {
                aboutViewModel.loadAboutText()
                showAboutPage.value = true
                sheetState.show()
            }
            6 -> coroutineScope.launch {
                showThemeSheet.value = true
                sheetState.show()
            }
            7 -> lifecycleScope.launch { setupRouterLaunchCoroutine(this@SettingsActivity) }
        }
    }

    // The pages the menu opens are screens of their own; the flag is cleared once the screen starts.
    @Composable
    private fun HelpPage() = OpenPage("com.bradavo.settingsui.SUPPORT_PAGE", showHelpPage)

    @Composable
    private fun TermsPage() = OpenPage("com.bradavo.settingsui.TERMS", showTermsPage)

    @Composable
    private fun PrivacyPage() = OpenPage("com.bradavo.settingsui.PRIVACY_PAGE", showPrivacyPage)

    @Composable
    private fun FeedbackPage() = OpenPage("com.bradavo.settingsui.SUPPORT_PAGE", showFeedbackPage)

    @Composable
    private fun LicensesPage() = OpenPage("com.bradavo.settingsui.ABOUT_PAGE", showLicensesPage)

    @Composable
    private fun OpenPage(action: String, shown: MutableState<Boolean>) {
        // Keyed on the action, the effect runs once when the page block enters composition. It
        // starts the screen and clears the flag, which removes the block, so a later tap can open
        // the page again.
        LaunchedEffect(action) {
            launchAction(action)
            shown.value = false
        }
    }

}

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
import entrypoint.EntryPointHolder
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
import uistate.CityUiState
import uistate.ContactUiState
import app.services.DashboardStateHolder
import uistate.SecondaryAdminUiState
import app.services.ServiceUiModel
import app.services.SettingsAlertUiModel

class SettingsActivity : BaseActivity() {

    companion object {
        private const val HTTP_CONTINUE = 100
        private const val HTTP_UNAUTHORIZED = 401
        private const val HTTP_CONFLICT = 409
    }

    private var settingsHelper: EntryPointHolder? = null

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
    private var settingsState = mutableStateOf(
        DashboardStateHolder(
            isSsoLogin = ssoState.value
        )
    )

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

    private var currentTag: String = ""
    private var routeState = mutableStateOf(false)

    private var preferences = mutableIntStateOf(-1)
    private var showEditDialog = mutableStateOf(false)
    private var emailState = mutableStateOf(false)
    private var showAccountRemove = mutableStateOf(false)

    private val deviceInfoViewModel: DeviceInfo by viewModels()
    private val deviceApi: AccountViewModel by viewModels()

    private var cityState = mutableStateOf(CityUiState(isSsoLogin = ssoState.value))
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

    private val dashboardViewModel: SecondaryAccountViewModel by viewModels()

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

    private val imagePicker = registerForActivityResult(e.b_2()) { uri: Uri? -> onImageResult(uri) }

    private var messageShown = true
    private var showRemoveDialog = mutableStateOf(false)

    private var sheetState: SheetState? = null
    private var feedbackSheetState: SheetState? = null
    private var helpSheetState: SheetState? = null
    private var accountSheetState: SheetState? = null
    private var adminSheetState: SheetState? = null

    private var pendingAction: String? = null
    private var pendingRequestId: String? = null

    private var selectedIndex = 0

    private var coroutineScope: CoroutineScope? = null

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
}

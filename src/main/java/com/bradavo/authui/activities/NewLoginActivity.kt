/*
 * Runs the login screen: a Compose UI whose fields feed AuthViewModel and LoginViewModel, and
 * whose dialogs are driven by Activity-held MutableState flags that coroutine collectors of the
 * view models' flows set. onCreate chooses between two paths. Without biometrics, InitView shows
 * LoginPage, and a successful login goes straight home. With biometrics, LoginPageNew is shown, a
 * saved password credential may prefill the form, and a successful login opens the fingerprint
 * offer and then the PIN offer, whose buttons lead home or to the PIN screen. Error codes become
 * messages through two mappers that differ in which codes they translate.
 */
package com.bradavo.authui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import android.provider.Settings
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CredentialManager
import androidx.credentials.GetCredentialRequest
import androidx.credentials.GetPasswordOption
import androidx.credentials.PasswordCredential
import androidx.credentials.exceptions.CreateCredentialException
import androidx.credentials.exceptions.GetCredentialException
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.resources.AppStrings
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import commonres.CommonStrings
import app.compose.dialog.AuthBottomDialog
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.flow.filterNotNull
import kotlinx.coroutines.launch
import location.LocationList
import app.login.ui.ForgotPasswordBottomDialog
import app.login.ui.LoginAuthUi
import app.network.error.Result
import app.splash.LoginUI
import app.theme.HomeScreen
import app.theme.LocalAppColors
import app.login.AuthViewModel
import app.login.LoginViewModel

/**
 * Every collector and the remember write run on lifecycleScope, so they are cancelled when the
 * Activity is destroyed. The view models come from viewModels() and survive a configuration
 * change, while the MutableState fields are created again with the Activity.
 */
class NewLoginActivity : BaseActivity() {
    /**
     * Takes the form's email at the moment a login succeeds on the biometric path.
     */
    private var loginEmail: String? = null
    /**
     * Filled from the application's cache store in onCreate, and only on the biometric path.
     */
    private lateinit var appConfig: CacheStore
    /**
     * lateinit, so reading it before onCreate assigns it throws
     * UninitializedPropertyAccessException; only the biometric path assigns it.
     */
    lateinit var credentialManager: CredentialManager
    /**
     * Public, which lets the top-level authViewModelOf return it.
     */
    val authViewModel: AuthViewModel by viewModels()
    private val loginViewModel: LoginViewModel by viewModels()

    // UI state (Activity-scoped - destroyed with Activity)
    var showValidationDialog = mutableStateOf(false)
    /**
     * Shows the ForgotPassword sheet on either page; LoginPage replaces it with a remembered
     * instance.
     */
    private var showForgotPassword = mutableStateOf(false)
    /**
     * True while loginFlow emits Result.Loading; LoginPageNew also uses it to ignore login and
     * remember taps.
     */
    var showProgress = mutableStateOf(false)
    /**
     * Follows localeFlow's Loading state; LoginPageNew shows it as isForgotLoading and blocks taps
     * while it is true.
     */
    private var showLoginSpinner = mutableStateOf(false)
    /**
     * Set by a successful login on the biometric path; the fingerprint sheet's cancel or dismiss
     * clears it and sets showPinDialog.
     */
    private var showBiometricDialog = mutableStateOf(false)
    /**
     * onCreate's content composes the PIN sheet while this is true.
     */
    private var showPinDialog = mutableStateOf(false)
    private var showInlineError = mutableStateOf(false)
    /**
     * Text of the validation dialog; LoginPageNew compares it with CommonStrings.ERROR to choose a
     * toast instead of the dialog.
     */
    var toastMessage = mutableStateOf("")
    val retryVisibleState = mutableStateOf(false)
    val biometricDialogState = mutableStateOf(false)
    /**
     * Written through storeLocale and read through localeOf; empty until storeLocale runs.
     */
    var locale = ""

    // The states above under the names the login collectors use.
    val loadingState get() = showProgress
    /**
     * These getters read the field on every call, so after a page swaps in a remembered state they
     * return that one, not the one built with the Activity.
     */
    val progressState get() = showProgress
    val errorVisibleState get() = showValidationDialog
    val errorMessageState get() = toastMessage
    val pinPromptState get() = showPinDialog
    val redesignLoadingState get() = showLoginSpinner
    val showRegistrationLoading get() = showLoginSpinner
    val mLoginViewModel get() = loginViewModel
    /**
     * Setting this true has the same effect as a Loading result: the overlay on LoginPage, blocked
     * taps on LoginPageNew.
     */
    var isLoading: Boolean
        get() = showProgress.value
        set(value) { showProgress.value = value }
    var isErrorMessageVisible: Boolean
        get() = showValidationDialog.value
        set(value) { showValidationDialog.value = value }
    /**
     * Sets only the text; the dialog appears once isErrorMessageVisible or showValidationDialog is
     * also set true.
     */
    var errorMessage: String
        get() = toastMessage.value
        set(value) { toastMessage.value = value }
    /**
     * The retry of a connection message (showRetryDialog); otherwise a no-op. It is invoked by the
     * fingerprint positive action and by the OK of the validation dialog.
     */
    private var onFingerprintSuccess: () -> Unit = {}

    /**
     * Asks Credential Manager for a saved password and passes its id and password to onCredential.
     * Any other credential type is ignored. A GetCredentialException, such as no saved credential
     * or a cancelled picker, is printed and swallowed, so onCredential never runs in that case.
     */
    private suspend fun fetchSavedCredentials(
        credentialManager: CredentialManager,
        context: Context,
        onCredential: (String, String) -> Unit
    ) {
        try {
            // getCredential suspends and may show the system picker, which is why this is called
            // from a coroutine in onCreate.
            val response = credentialManager.getCredential(
                context,
                GetCredentialRequest(listOf(GetPasswordOption()))
            )
            val credential = response.credential
            if (credential is PasswordCredential) {
                onCredential(credential.id, credential.password)
            }
        } catch (e: GetCredentialException) {
            e.printStackTrace()
        }
    }

    /**
     * Code 100 passes the server message through unchanged, codes 400, 502, 404 and 405 get fixed
     * localized strings, and any other code goes to mapGenericError. For example, 502 yields
     * BAD_GATEWAY here but falls to mapGenericError in mapErrorMessage, which has no 400 or 502
     * case.
     */
    internal fun mapLoginErrorMessage(code: Int, message: String): String =
        when (code) {
            100 -> message
            400 -> getString(AppStrings.BAD_REQUEST)
            502 -> getString(AppStrings.BAD_GATEWAY)
            404 -> getString(AppStrings.NOT_FOUND)
            405 -> getString(AppStrings.METHOD_NOT_ALLOWED)
            else -> mapGenericError(code, message)
        }

    // Marks the biometric popup as already shown.
    private fun hideBiometric() {
        // The write runs in a launched coroutine, so it can finish after the caller has already
        // changed dialog state, and it is cancelled if the Activity is destroyed first.
        lifecycleScope.launch {
            (application as IBradavoApplication).getKeyValueStore().putBoolean("BIOMETRIC_POPUP", true)
        }
    }

    // Marks the PIN popup as already shown.
    fun showPinPopup() {
        lifecycleScope.launch {
            (application as IBradavoApplication).getKeyValueStore().putBoolean("PIN_POPUP", true)
        }
    }

    /**
     * The local showDialog hides the sheet at once, while showBiometricDialog removes it from
     * onCreate's content. Cancel and dismiss clear both flags, record the offer as shown and open
     * the PIN offer. The positive action clears only the local flag, runs any stored retry and
     * then hands showBiometricDialog to TouchIdCheckCoroutine.
     */
    @Composable
    private fun ShowEnableFingerPrintDialog() {
        var showDialog by remember { mutableStateOf(true) }
        val title = stringResource(StringIds.FINGERPRINT_TITLE)
        val message = stringResource(StringIds.FINGERPRINT_MESSAGE)
        val visible = showDialog
        val positiveColor = LocalAppColors.current.primary
        val negativeColor =
            LocalAppColors.current.primary
        val iconPainter =
            painterResource(DrawableIds.FINGERPRINT_ICON)
        val sidePainter =
            painterResource(DrawableIds.FINGERPRINT_ICON_ALT)
        AuthBottomDialog(title = title,
            descriptionText = message,
            positiveBtnText = stringResource(StringIds.FINGERPRINT_TITLE),
            negativeBtnText = stringResource(StringIds.CANCEL),
            icon = iconPainter,
            secondIcon = sidePainter,
            showSheet = visible,
            onDismiss = {
                showDialog = false
                showBiometricDialog.value = false
                hideBiometric()
                showPinDialog.value = true
            },
            iconTint = positiveColor,
            secondIconTint = negativeColor,
            onPositiveClick = {
                lifecycleScope.launch {
                    showDialog = false
                    onFingerprintSuccess()
                    // The returned object is applied to the launched coroutine's scope; this
                    // branch does not clear showBiometricDialog itself but passes it along.
                    TouchIdCheckCoroutine(this@NewLoginActivity, showBiometricDialog)(this)
                }
            },
            onNegativeClick = {
                hideBiometric()
                showDialog = false
                showBiometricDialog.value = false
                showPinDialog.value = true
            })
    }

    /**
     * Each of the three actions hides the sheet and records PIN_POPUP. Dismiss and cancel go home,
     * while the positive button opens the PIN screen with isFrom set to login. None of them calls
     * finish().
     */
    @Composable
    private fun ShowPinCodeBottomDialog() {
        var showDialog by remember { mutableStateOf(true) }
        val title = stringResource(StringIds.PIN_TITLE)
        val message = stringResource(StringIds.PIN_MESSAGE)
        val visible = showDialog
        val positiveColor = LocalAppColors.current.primary
        val iconPainter =
            painterResource(DrawableIds.PIN_ICON)
        AuthBottomDialog(title = title,
            descriptionText = message,
            positiveBtnText = stringResource(StringIds.PIN_TITLE),
            negativeBtnText = stringResource(StringIds.CANCEL),
            icon = iconPainter,
            showSheet = visible,
            onDismiss = {
                showDialog = false
                showPinDialog.value = false
                showPinPopup()
                launchHomeScreen()
            },
            iconTint = positiveColor,
            onPositiveClick = {
                showDialog = false
                showPinDialog.value = false
                showPinPopup()
                startActivity(
                    Intent("com.bradavo.baseui.PinCodeActivity")
                        .setPackage(
                            packageName
                        )
                        .putExtra(
                            "isFrom",
                            "login"
                        )
                )
            },
            onNegativeClick = {
                showDialog = false
                showPinDialog.value = false
                showPinPopup()
                launchHomeScreen()
            })
    }

    /**
     * Reached from the PIN sheet and from InitView's login collector; on the biometric path a
     * successful login gets here only through the PIN sheet.
     */
    private fun launchHomeScreen() {
        startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
    }

    /**
     * Narrower mapper used by InitView's collectors and errorMessageOf: it handles only 100, 404
     * and 405, so 400 and 502 go to mapGenericError.
     */
    internal fun mapErrorMessage(code: Int, message: String): String =
        when (code) {
            100 -> message
            404 -> getString(AppStrings.NOT_FOUND)
            405 -> getString(AppStrings.METHOD_NOT_ALLOWED)
            else -> mapGenericError(code, message)
        }

    /**
     * The system may show a save prompt. A CreateCredentialException, including the user
     * declining, is printed and not passed on, so callers cannot tell whether anything was saved.
     */
    suspend fun saveCredential(credentialManager: CredentialManager, context: Context, id: String, password: String) {
        try {
            credentialManager.createCredential(context, CreatePasswordRequest(id, password))
        } catch (e: CreateCredentialException) {
            e.printStackTrace()
        }
    }

    /**
     * Does exactly what saveCredential does and returns its Unit result.
     */
    suspend fun autoSignIn(credentialManager: CredentialManager, context: Context, id: String, password: String) =
        saveCredential(credentialManager, context, id, password)

    /**
     * Uses the login mapper, so 400 and 502 get their own strings.
     */
    fun mapRegistrationError(code: Int, message: String): String = mapLoginErrorMessage(code, message)

    // The connection message's OK runs the retry once (see onFingerprintSuccess).
    fun showRetryDialog(retry: () -> Unit) {
        // Overwrites any retry stored before. The dialog shows whatever toastMessage already
        // holds, because this method does not set it.
        onFingerprintSuccess = retry
        showValidationDialog.value = true
    }

    /**
     * Opens the system Security settings screen; no result comes back to this Activity.
     */
    fun openSecuritySettings() {
        startActivity(Intent(Settings.ACTION_SECURITY_SETTINGS))
    }

    /**
     * Public entry points that compose LoginPage, the progress overlay and the PIN sheet.
     */
    @Composable
    fun LoginContent() = LoginPage()

    @Composable
    fun LoadingOverlay() = ProgressDialog(ComposeColor(Color.parseColor(getAppName())))

    @Composable
    fun PinPromptContent() = ShowPinCodeBottomDialog()

    /**
     * Used when biometrics are unavailable: it shows LoginPage and wires three collectors. Unlike
     * the other path, it reads no intent extras, does not create credentialManager and sends a
     * successful login straight home.
     */
    @OptIn(ExperimentalComposeUiApi::class)
    fun InitView() {
        enableEdgeToEdge()
        setContent {
            Surface(
                modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background
            ) { LoginPage() }
        }
        lifecycleScope.launch {
            authViewModel.loginFlow.collect { result ->
                showProgress.value = result is Result.Loading
                if (result is Result.Error) {
                    // Goes through mapErrorMessage, so code 400 gets mapGenericError text here,
                    // while the biometric path's collector shows BAD_REQUEST.
                    toastMessage.value = mapErrorMessage(result.errorType, result.errorDesc)
                    showValidationDialog.value = true
                }
                if (result is Result.Success<*>) launchHomeScreen()
            }
        }
        lifecycleScope.launch {
            authViewModel.localeFlow.collect { result -> showLoginSpinner.value = result is Result.Loading }
        }
        lifecycleScope.launch {
            // Only Error states raise the dialog; every other uiStateFlow value is ignored on this
            // path.
            loginViewModel.uiStateFlow.collect { result ->
                if (result is Result.Error) {
                    toastMessage.value = mapErrorMessage(result.errorType, result.errorDesc)
                    showValidationDialog.value = true
                }
            }
        }
    }

    // The forgot-password sheet, shown by both login pages.
    @Composable
    private fun ForgotPassword() {
        // The dismiss lambda sets formState's location to "USA" before hiding the sheet. Continue
        // passes the Activity to loginViewModel.onContinue.
        ForgotPasswordBottomDialog(
            ComposeColor(Color.parseColor(getAppName())),
            loginViewModel.formState.emailError,
            loginViewModel::onEmailChanged,
            {
                loginViewModel.formState = loginViewModel.formState.copy(location = "USA")
                showForgotPassword.value = false
            },
            loginViewModel::onLocationChanged,
            { loginViewModel.onContinue(this) })
    }

    @Composable
    fun LoginPage() {
        // On first composition these replace the Activity's fields with remembered states, and
        // recompositions get the same objects back. Collectors read the field on each emission, so
        // their writes land in the state this composition observes.
        showValidationDialog = remember { mutableStateOf(false) }
        showForgotPassword = remember { mutableStateOf(false) }
        showProgress = remember { mutableStateOf(false) }
        // getAppName must return a string Color.parseColor accepts, such as "#RRGGBB"; otherwise
        // it throws IllegalArgumentException during composition.
        val primaryColor = ComposeColor(Color.parseColor(getAppName()))
        val appName = getBrandName()
        val location =
            authViewModel.userInfo.location
        // LoginAuthUi always receives an empty brand here.
        val selectedBrand =
            ""
        val inputState = authViewModel.userInfo
        LoginAuthUi(
            appName,
            selectedBrand,
            location,
            primaryColor,
            inputState,
            { showForgotPassword.value = true },
            { authViewModel.onEmailChanged(sanitizeText(it)) },
            { authViewModel.onPasswordChanged(sanitizeText(it)) },
            authViewModel::onLocationSelected,
            { startActivity(Intent("com.bradavo.authui.SIGN_UP").setPackage(packageName)) },
            { authViewModel.submitLogin(this) }
        )
        if (showForgotPassword.value) ForgotPassword()
        if (showValidationDialog.value) {
            // An empty brand name falls back to the default title string.
            val title = if (getBrandName().isEmpty()) stringResource(AppStrings.DEFAULT_TITLE) else getBrandName()
            val color = ComposeColor(Color.parseColor(getAppName()))
            // Both buttons reset both view models' states, then hide the dialog. This page's OK
            // does not run the retry stored by showRetryDialog.
            GenericDialog(
                title = title,
                message = toastMessage.value,
                positiveButtonText = stringResource(AppStrings.OK),
                color = color,
                onPositiveClick = {
                    authViewModel.resetStates()
                    loginViewModel.resetUiState()
                    showValidationDialog.value = false
                },
                onNegativeClick = {
                    authViewModel.resetStates()
                    loginViewModel.resetUiState()
                    showValidationDialog.value = false
                },
            )
        }
        if (showProgress.value) ProgressDialog(ComposeColor(Color.parseColor(getAppName())))
    }

    /**
     * Only showValidationDialog is swapped for a remembered state here; the other flags keep the
     * objects built with the Activity. LoginUI's own alerts are turned off, so errors reach the
     * user through the GenericDialog or toast below.
     */
    @Composable
    fun LoginPageNew() {
        showValidationDialog = remember { mutableStateOf(false) }
        val title = stringResource(AppStrings.TITLE)
        val subTitle = stringResource(AppStrings.SUBTITLE)
        val toastMsg = toastMessage.value
        val isLoading = showProgress.value
        val isSpinnerVisible = showLoginSpinner.value
        // Rebuilt on every recomposition from the two brand checks.
        val locationList = LocationList.buildLocations(this, authViewModel.isSecondaryBrandApp(), authViewModel.isTidewaterApp())
        val inputState = authViewModel.userInfo
        LoginUI(
            showErrorAlert = false,
            showForgotAlert = false,
            errorTitle = title,
            errorMessage = subTitle,
            forgotAlertMessage = toastMsg,
            isLoading = isLoading,
            isForgotLoading = isSpinnerVisible,
            showLocations = true,
            forgotButtonEnabled = true,
            emailValidator = { authViewModel.onEmailChanged(sanitizeText(it)) },
            passwordValidator = { authViewModel.onPasswordChanged(sanitizeText(it)) },
            onLocationChanged = authViewModel::onLocationSelected,
            onForgotPasswordClick = { showForgotPassword.value = true },
            onRememberClick = { checked ->
                if (!showProgress.value && !showLoginSpinner.value) {
                    // Reached only when no login or locale request is loading. The choice is saved
                    // under IS_REMEMBER_LOGIN, which onCreate reads to decide whether to load
                    // saved credentials, and is then copied into userInfo.
                    lifecycleScope.launch {
                        (application as IBradavoApplication).getKeyValueStore()
                            .putBoolean("IS_REMEMBER_LOGIN", checked)
                        authViewModel.userInfo = authViewModel.userInfo.copy(isRememberDetails = checked)
                    }
                }
            },
            items = locationList,
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
            formState = inputState,
            onLoginClick = { keyboardController ->
                // Login taps are ignored while the progress dialog or spinner is visible.
                if (!showProgress.value && !showLoginSpinner.value) {
                    // A null controller skips hiding the keyboard; the login is submitted either
                    // way.
                    keyboardController?.hide()
                    authViewModel.submitLogin(this)
                }
            },
            onAlertClick = {
                val intent = Intent("com.bradavo.authui.SIGN_UP")
                intent.putExtra("EMAIL_EXTRA", authViewModel.userInfo.email)
                intent.putExtra("LOCATION_EXTRA", authViewModel.userInfo.location)
                intent.setPackage(packageName)
                startActivity(intent)
            }
        )
        if (showForgotPassword.value) ForgotPassword()
        if (showValidationDialog.value) {
            // A message equal to the generic error string becomes a toast. The flag is cleared
            // during composition, which recomposes the page without the dialog.
            if (toastMessage.value == getString(CommonStrings.ERROR)) {
                showToast(getString(CommonStrings.ERROR))
                showValidationDialog.value = false
            } else {
                val dialogTitle = if (getBrandName().isEmpty()) stringResource(AppStrings.DEFAULT_TITLE) else getBrandName()
                // OK runs the retry stored by showRetryDialog once and resets it to a no-op. The
                // negative button only hides the dialog, so the retry stays stored until a later
                // OK or the next showRetryDialog.
                GenericDialog(
                    title = dialogTitle,
                    message = toastMessage.value,
                    positiveButtonText = stringResource(AppStrings.OK),
                    onPositiveClick = {
                        onFingerprintSuccess()
                        onFingerprintSuccess = {}
                        showValidationDialog.value = false
                    },
                    onNegativeClick = { showValidationDialog.value = false },
                )
            }
        }
    }

    companion object {
        /**
         * Static way to set the Activity's locale; localeOf reads it back.
         */
        fun storeLocale(activity: NewLoginActivity, locale: String) {
            activity.locale = locale
        }

        fun errorMessageFor(activity: NewLoginActivity, code: Int, message: String): String =
            activity.mapLoginErrorMessage(code, message)

        // Touch ID is on: the fingerprint offer counts as shown.
        fun completeTouchIdLogin(activity: NewLoginActivity) = activity.hideBiometric()

        /**
         * Writes a value into any Boolean state, such as the Activity's flags.
         */
        fun updateState(state: MutableState<Boolean>, value: Boolean) {
            state.value = value
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The early return skips everything below: the intent extras, the credential manager, the
        // remember flag and the extra collectors.
        if (!isBiometricAvailable()) {
            InitView()
            return
        }
        val form = authViewModel.userInfo
        // Missing extras become empty strings, so userInfo's email and location are always
        // replaced, with empty values when no extras are present.
        val email = intent.getStringExtra("EMAIL_EXTRA") ?: ""
        val location = intent.getStringExtra("LOCATION_EXTRA") ?: ""
        authViewModel.userInfo = form.copy(email = email, location = location)
        enableEdgeToEdge()
        // Theme state 1 asks for dark status-bar icons (light bars) and 2 for light icons; any
        // other value leaves what enableEdgeToEdge set.
        if (this@NewLoginActivity.getThemeState().value == 1) {
            WindowInsetsControllerCompat(
                window,
                window.decorView
            ).isAppearanceLightStatusBars = true
        } else if (this@NewLoginActivity.getThemeState().value == 2) {
            WindowInsetsControllerCompat(
                window,
                window.decorView
            ).isAppearanceLightStatusBars = false
        }
        setContent {
            HomeScreen(getBrandName(), this@NewLoginActivity.getThemeState().value) {
                LoginPageNew()
                // The fingerprint and PIN sheets are composed alongside the page, each only while
                // its flag is true.
                if (showBiometricDialog.value) ShowEnableFingerPrintDialog()
                if (showPinDialog.value) ShowPinCodeBottomDialog()
            }
        }
        // Must be assigned before the launch below, whose coroutine passes it to
        // fetchSavedCredentials.
        credentialManager = CredentialManager.create(this)
        appConfig = (application as IBradavoApplication).getCacheStore()
        lifecycleScope.launch {
            val updatedForm = authViewModel.userInfo
            val storedPreference =
                (application as IBradavoApplication).getKeyValueStore()
                    .getBoolean("IS_REMEMBER_LOGIN")
            // The stored remember choice overrides whatever userInfo held. When it is true, a
            // saved password fills email and password through the same handlers that typing uses.
            authViewModel.userInfo = updatedForm.copy(isRememberDetails = storedPreference)
            if (authViewModel.userInfo.isRememberDetails) {
                fetchSavedCredentials(
                    credentialManager,
                    this@NewLoginActivity
                ) { id, password ->
                    authViewModel.onEmailChanged(id)
                    authViewModel.onPasswordChanged(password)
                }
            }
        }
        lifecycleScope.launch {
            // On success this path does not go home. It records the email and opens the
            // fingerprint dialog, and home is reached later through the PIN dialog. InitView
            // instead goes home directly.
            authViewModel.loginFlow.collect { result ->
                showProgress.value = result is Result.Loading
                if (result is Result.Error) {
                    // Uses the login mapper, so 400 and 502 get their own strings on this path.
                    toastMessage.value = mapLoginErrorMessage(result.errorType, result.errorDesc)
                    showValidationDialog.value = true
                }
                if (result is Result.Success<*>) {
                    loginEmail = authViewModel.userInfo.email
                    showBiometricDialog.value = true
                }
            }
        }
        lifecycleScope.launch {
            authViewModel.localeFlow.collect { result -> showLoginSpinner.value = result is Result.Loading }
        }
        // The signed-in account's remember choice, saved password, subscriber and language,
        // then its white-label info.
        lifecycleScope.launch {
            // A second collector of the same loginFlow; null emissions are filtered out before
            // LoginResultCollector sees them.
            authViewModel.loginFlow.filterNotNull().collect(LoginResultCollector(this@NewLoginActivity))
        }
        lifecycleScope.launch {
            authViewModel.subscriberFlow.collect(WhitelabelFetchCollector(this@NewLoginActivity))
        }
        // The forgot-password answer: its error or its success message.
        lifecycleScope.launch {
            loginViewModel.uiStateFlow.collect(RegistrationStateCollector(this@NewLoginActivity))
        }
        lifecycleScope.launch {
            // repeatOnLifecycle cancels the block when the Activity falls below STARTED and
            // restarts it on return, so the network observer runs only while the screen is
            // started.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectActivityState(this)
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                collectSessionState()
            }
        }
    }

    // The connection state: while offline a message whose OK retries.
    private suspend fun collectActivityState(scope: CoroutineScope) {
        // NetworkObserverBlock is built with the Activity and applied to the STARTED scope.
        NetworkObserverBlock(this)(scope)
    }

    private fun collectSessionState() {

    }
}

/**
 * Module-internal accessors for this Activity's members. errorMessageOf uses the narrower
 * mapErrorMessage, while authErrorMessageOf uses the login mapper that also covers 400 and 502.
 */
internal fun authViewModelOf(activity: NewLoginActivity) = activity.authViewModel
internal fun loadingState(activity: NewLoginActivity) = activity.loadingState
internal fun redesignLoadingState(activity: NewLoginActivity) = activity.redesignLoadingState
internal fun retryVisibleState(activity: NewLoginActivity) = activity.retryVisibleState
internal fun errorMessageState(activity: NewLoginActivity) = activity.errorMessageState
internal fun storeLocale(activity: NewLoginActivity, locale: String) = NewLoginActivity.storeLocale(activity, locale)
internal fun localeOf(activity: NewLoginActivity) = activity.locale
internal fun errorMessageOf(activity: NewLoginActivity, code: Int, message: String) = activity.mapErrorMessage(code, message)
internal fun authErrorMessageOf(activity: NewLoginActivity, code: Int, message: String) = activity.mapLoginErrorMessage(code, message)

/*
 * Runs the app's splash and login screen, deciding at launch whether to show the form or go
 * straight to a biometric prompt or the PIN screen. onCreate reads the SSO setting, sets the
 * status-bar style from the theme, runs the startup checks and composes the form. It then collects
 * several view-model flows that drive the shared loadingState and errorMessageState and open other
 * screens through intents limited to this package. Biometric and PIN outcomes are written to
 * app-wide stores such as BIO_FAILED and "Biometric", which later checks in this class read back.
 */
package com.bradavo.authui.activities

import android.Manifest
import android.content.Intent
import android.content.pm.PackageManager
import android.os.Build
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.result.contract.ActivityResultContracts
import androidx.activity.viewModels
import androidx.appcompat.app.AppCompatDelegate
import androidx.biometric.BiometricManager
import androidx.biometric.BiometricManager.Authenticators.BIOMETRIC_WEAK
import androidx.biometric.BiometricManager.Authenticators.DEVICE_CREDENTIAL
import androidx.biometric.BiometricPrompt
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.content.ContextCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.baseui.helpers.StartupHelper
import com.bradavo.calixapp.IBradavoApplication
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch
import app.login.LoginViewModel2
import app.network.error.Result as LoginResult2
import app.splash.SplashUi
import location.LocationList
import auth.model.LogoutResponse as SsoConfig
import app.theme.LocalAppColors
import app.theme.HomeScreen as ThemedContent

// SplashActivity: shows login form or silently auto-routes to biometric/PIN based on client saved state.
class SplashActivity : BaseActivity() {

    // Set when no biometrics are enrolled on this device.
    private var biometricNotEnrolled: Boolean = false

    /**
     * Read once in onCreate from the "sso_login" config; when true, submitting the form builds an
     * SSO URL and calls onLoginClicked instead of taking the biometric or PIN path.
     */
    private var ssoLogin: Boolean = false
    /**
     * Incremented once per rejected biometric attempt in onAuthenticationFailed, and compared by
     * equality with maxBiometricAttempts.
     */
    private var biometricAttempts: Int = 0
    /**
     * Activity-scoped view model from viewModels(), so it keeps the form values and flows across
     * configuration changes.
     */
    private val viewModel: LoginViewModel2 by viewModels()

    // Loading indicator shown while login requests are in flight.
    private var loadingState = mutableStateOf(false)

    // Set from the IS_ACCOUNT_DELETED extra; rendered by SplashScreen.
    private var accountDeletedState = mutableStateOf(false)

    // Inline validation or API error to show on the login form. Cleared on user input.
    private var errorMessageState = mutableStateOf("")

    /**
     * Assigned in authenticateWithBiometric just before authenticate(). The failure callback
     * cancels through it, which works because callbacks only arrive after the prompt exists.
     * Reading it before that assignment throws UninitializedPropertyAccessException.
     */
    private lateinit var biometricPrompt: BiometricPrompt

    // Launcher to request notification permission (Android 13+).
    private val notificationPermissionLauncher = registerForActivityResult(ActivityResultContracts.RequestPermission(), { isGranted ->
        setPushPreference(isGranted)
    })

    /**
     * The check is for equality, so the second rejected attempt (the counter goes 1 to 2) cancels
     * the prompt and routes on; a first rejection leaves the prompt open.
     */
    private val maxBiometricAttempts: Int = 2

    // Initializes and shows biometric prompt; handles success/failure/cancellation and routes accordingly.
    private fun authenticateWithBiometric() {
        // canUseBiometric has side effects: it may set biometricNotEnrolled and store an error
        // message before this branch is chosen.
        if (canUseBiometric()){
            // The main-thread executor makes every callback run on the UI thread, where it can
            // update Compose state and start activities.
            val executor = ContextCompat.getMainExecutor(this)

            val biometricPromptCallback = object : BiometricPrompt.AuthenticationCallback() {
                override fun onAuthenticationError(errorCode: Int, errString: CharSequence) {
                    super.onAuthenticationError(errorCode, errString)
                    // The library's error text is stored under "Biometric" for every error code,
                    // including cancels.
                    showBiometricError(errString.toString())

                    // Runs in lifecycleScope so the store lookups and navigation are tied to this
                    // activity's lifecycle.
                    lifecycleScope.launch {
                        // Only a user cancel or the cancel button routes onward. Any other error code only records the
                        // message and leaves the user on this screen.
                        if (errorCode == BiometricPrompt.ERROR_USER_CANCELED || errorCode == BiometricPrompt.ERROR_NEGATIVE_BUTTON) {
                            (application as IBradavoApplication).getConfigStore().addBoolConfig("BIO_FAILED", true)
                            // With EXPIRED_LOGOUT set, navigateAfterAuth(true) tries the PIN
                            // screen and, failing that, skips the regular submit. Otherwise
                            // routeToLockScreen tries the PIN screen without extras.
                            if ((application as IBradavoApplication).getFeatureStore().getFlag("EXPIRED_LOGOUT")) {
                                navigateAfterAuth(true)
                            } else {
                                routeToLockScreen()
                            }
                        }
                    }
                }

                // Called for a recognised-but-rejected biometric; the prompt stays open, so this
                // only counts and reports the attempt.
                override fun onAuthenticationFailed() {
                    super.onAuthenticationFailed()
                    val errMsg = getString(com.jalrizo.smarthome.R.string.biometric_failed)
                    showBiometricError(errMsg)

                    lifecycleScope.launch {
                        biometricAttempts++
                        if (biometricAttempts == maxBiometricAttempts) {
                            // Dismisses the still-open prompt. BIO_FAILED is then stored so that
                            // later startup checks and form submits skip biometrics.
                            biometricPrompt.cancelAuthentication()
                            (application as IBradavoApplication).getConfigStore().addBoolConfig("BIO_FAILED", true)
                            checkLoginTimeout()

                            if ((application as IBradavoApplication).getFeatureStore().getFlag("EXPIRED_LOGOUT")) {
                                navigateAfterAuth(softLogout = true)
                            } else {
                                routeToLockScreen()
                            }
                        }
                    }
                }

                // Success path: the user is taken past the form without a password re-entry unless
                // the session is a soft logout.
                override fun onAuthenticationSucceeded(result: BiometricPrompt.AuthenticationResult) {
                    super.onAuthenticationSucceeded(result)

                    lifecycleScope.launch {
                        // If opened from a notification, go directly to Alerts.
                        if (intent.getStringExtra("NOTIFICATION") == "notification") {
                            (application as IBradavoApplication).getFeatureStore().setFlag("NOTIFICATION", "")
                            openAlertsPage()
                        } else {
                            if ((application as IBradavoApplication).getFeatureStore().getFlag("EXPIRED_LOGOUT")) {
                                // For an expired session it signs in again with the form's email
                                // and the view model's password, rather than going straight home.
                                viewModel.signIn(viewModel.getLocation().email, viewModel.password)
                            } else {
                                openHomePage()
                            }
                        }
                    }
                }
            }

            biometricPrompt = BiometricPrompt(this, executor, biometricPromptCallback)

            val authBuilder: BiometricPrompt.PromptInfo
            // On API 30+ the prompt also accepts the device screen lock. The library forbids a
            // negative button when DEVICE_CREDENTIAL is allowed, so only the older branch sets a
            // cancel button, which the library requires there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                authBuilder = BiometricPrompt.PromptInfo.Builder().setTitle("Biometric Authentication")
                    .setAllowedAuthenticators(BIOMETRIC_WEAK or DEVICE_CREDENTIAL)
                    .setConfirmationRequired(false).build()
            } else {
                //Cannot show fallback password sign in at older sdks.
                authBuilder = BiometricPrompt.PromptInfo.Builder().setTitle("Biometric Authentication")
                    .setConfirmationRequired(false)
                    .setNegativeButtonText(getString(com.jalrizo.smarthome.R.string.cancel))
                    .build()
            }
            // Shows the prompt; the outcome arrives asynchronously through
            // biometricPromptCallback.
            biometricPrompt.authenticate(authBuilder)
        } else {
            // This overwrites any more specific message that canUseBiometric just stored under the
            // same key.
            showBiometricError(getString(com.jalrizo.smarthome.R.string.biometric_unavailable))
        }
    }

    // Returns true if the device supports biometrics, or shows an error and returns false.
    private fun canUseBiometric(): Boolean {
        val biometricManager = BiometricManager.from(this)
        // Only BIOMETRIC_WEAK is checked here, so a device with just a screen lock and no enrolled
        // biometric returns false even on API 30+.
        when (biometricManager.canAuthenticate(
            BIOMETRIC_WEAK
        )) {
            BiometricManager.BIOMETRIC_SUCCESS -> {
                //Biometric authentication possible
                return true
            }

            // Sets the flag that runStartupChecks and the submit path consult; nothing in this
            // class sets it back to false.
            BiometricManager.BIOMETRIC_ERROR_NONE_ENROLLED -> {
                biometricNotEnrolled = true
                //Show 'biometrics not enrolled' message
                showBiometricError(getString(com.jalrizo.smarthome.R.string.biometric_not_enrolled))
                return false
            }

            BiometricManager.BIOMETRIC_ERROR_NO_HARDWARE -> {
                //Show 'biometrics not available' message
                showBiometricError(getString(com.jalrizo.smarthome.R.string.biometric_no_hardware))
                return false
            }
        }
        // Any other status, for example hardware temporarily unavailable, returns false without
        // storing a message.
        return false
    }

    // Opens EnterPinCodeActivity when a PIN can be used; otherwise reloads the session if biometrics are exhausted.
    private fun navigateAfterAuth(softLogout: Boolean = false) {
        lifecycleScope.launch {
            // The PIN screen is used only when a PIN exists, the PIN_FAILED config is false and
            // the PIN_EXHAUSTED flag is false.
            if (viewModel.hasPinCode() && !(application as IBradavoApplication).getConfigStore().getBoolConfig("PIN_FAILED") && !(application as IBradavoApplication).getFeatureStore().getFlag("PIN_EXHAUSTED")) {
                // setPackage limits the implicit intent to this app's own activities.
                val data = Intent("com.bradavo.authui.EnterPinCodeActivity")
                data.setPackage(packageName)
                // The softLogout extra is read from the EXPIRED_LOGOUT flag, not from the
                // parameter. The credentials, location and any notification marker are passed so
                // the PIN screen can finish the login.
                startActivity(
                    data.putExtra("softLogout", (application as IBradavoApplication).getFeatureStore().getFlag("EXPIRED_LOGOUT"))
                        .putExtra("email", viewModel.getLocation().email)
                        .putExtra("password", viewModel.password)
                        .putExtra("location", viewModel.getLocation().location)
                        .putExtra(
                            "NOTIFICATION", intent.getStringExtra("NOTIFICATION")
                        )
                )
                // Returning here stops the session reload and form submit below from also running
                // after the PIN screen starts.
                return@launch
            }
            if ((application as IBradavoApplication).getFeatureStore().getFlag("BIO_EXHAUSTED")) {
                reloadSessionConfig()
            }
            // Example: softLogout true, no usable PIN and BIO_EXHAUSTED false means nothing runs
            // and the user stays on the form.
            if (!softLogout) {
                viewModel.onSubmit()
            }
        }
    }

    // Requests POST_NOTIFICATIONS on Android 13+ if not already granted.
    private fun requestNotificationPermission() {
        // POST_NOTIFICATIONS is a runtime permission only from API 33. Below that nothing is
        // requested and no push preference is stored here.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
            if (ContextCompat.checkSelfPermission(
                    this, Manifest.permission.POST_NOTIFICATIONS
                ) != PackageManager.PERMISSION_GRANTED
            ) {
                if (shouldShowRequestPermissionRationale(Manifest.permission.POST_NOTIFICATIONS)) {
                    // The user's answer reaches setPushPreference through the launcher's callback.
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                } else {
                    notificationPermissionLauncher.launch(Manifest.permission.POST_NOTIFICATIONS)
                }
            }
        }
    }

    // Stores the push notification opt-in/out preference.
    private fun setPushPreference(enabled: Boolean) {
        (application as IBradavoApplication).getAppStore().set("PUSH", enabled.toString())
    }

    // Records a biometric error message in the app store.
    private fun showBiometricError(message: String) {
        (application as IBradavoApplication).getAppStore().set("Biometric", message)
    }

    // Main splash composable — renders the login form with current state.
    @Composable
    fun SplashPage() {
        val entireUiMode = getThemeState()
        // Dark when night mode is forced on, or when it is not forced off and the system is dark.
        // Example: MODE_NIGHT_FOLLOW_SYSTEM with a dark system gives true.
        val darkMode = entireUiMode.value == AppCompatDelegate.MODE_NIGHT_YES || (entireUiMode.value != AppCompatDelegate.MODE_NIGHT_NO && isSystemInDarkTheme())

        // Reading the mutableStateOf values and the collectAsState flows makes this recompose
        // whenever they change. Every location or email edit clears the shown error first.
        SplashUi(
            title = getBrandName(),
            formState = viewModel.getLocation(),
            isLoading = loadingState.value,
            showError = darkMode,
            errorText = errorMessageState.value,
            pages = viewModel.pagesFlow.collectAsState().value.orEmpty(),
            isEditable = true,
            locationList = LocationList.buildLocations(this, viewModel.isSecondaryBrandApp(), viewModel.isTidewaterApp()),
            page = viewModel.pageIndexFlow.collectAsState().value,
            onPageSwiped = viewModel::onSwiped,
            isDark = accountDeletedState.value,
            onBack = { accountDeletedState.value = false },
            onLocationChanged = { input ->
                errorMessageState.value = ""
                viewModel.onLocationChanged(input)
            },
            emailValidator = { input ->
                errorMessageState.value = ""
                viewModel.onEmailChanged(input)
            },
            onSubmit = {
                if (!loadingState.value) {
                    // Clears the old error before validation, so only the current attempt's
                    // problem is shown.
                    errorMessageState.value = ""
                    viewModel.validateInput()

                    // A failure to build the SSO URL is only printed, so onLoginClicked still
                    // runs.
                    if (ssoLogin) {
                        try {
                            viewModel.generateSsoUrl(viewModel.getLocation().email)
                        }catch (e: Exception) {
                            e.printStackTrace()
                        }
                        viewModel.onLoginClicked(context = this)
                    } else {
                        // Launched in lifecycleScope because isTouchIdEnabled is a suspend
                        // function.
                        lifecycleScope.launch {
                            if (viewModel.validateInput()) {
                                // Changed credentials go through a fresh login instead of biometric/PIN.
                                if (viewModel.email != viewModel.getLocation().email || viewModel.location != viewModel.getLocation().location) {
                                    // Example: a stored email of a@x and a typed email of b@x
                                    // means a full login, because biometrics or a PIN would unlock
                                    // the stored account, not the typed one.
                                    viewModel.onSubmit()
                                } else if (canUseBiometric() && isTouchIdEnabled() && !(application as IBradavoApplication).getConfigStore().getBoolConfig("BIO_FAILED") && !(application as IBradavoApplication).getFeatureStore().getFlag("BIO_EXHAUSTED")) {
                                    // Biometrics are tried only when usable, enabled and neither
                                    // failed nor exhausted. An exception while setting up the
                                    // prompt is stored under "Biometric" instead of crashing.
                                    try {
                                        authenticateWithBiometric()
                                    } catch (e: Exception) {
                                        (application as IBradavoApplication).getAppStore().set("Biometric", e.message.toString())
                                    }
                                } else {
                                    // With no biometric route, navigateAfterAuth tries the PIN
                                    // screen and otherwise submits the form.
                                    if ((application as IBradavoApplication).getFeatureStore().getFlag("TOUCH_ID_ENABLE_STATUS") && biometricNotEnrolled) {
                                        navigateAfterAuth()
                                    } else {
                                        navigateAfterAuth()
                                    }
                                }
                            }
                        }
                    }
                }
            }
        )
    }

    // Maps API error codes to localized strings; falls back to mapper for other codes.
    private fun mapErrorCode2(code: Int, message: String): String {
        // Code 100 passes the server message through unchanged. For example, 502 gives the
        // error_502 string, while 500 goes to mapGenericError.
        return when (code) {
            100 -> message
            400 -> getString(com.jalrizo.smarthome.R.string.error_400)
            502 -> getString(com.jalrizo.smarthome.R.string.error_502)
            404 -> getString(com.jalrizo.smarthome.R.string.error_404)
            405 -> getString(com.jalrizo.smarthome.R.string.error_405)
            else -> {
                mapGenericError(code, message)
            }
        }
    }

    // Runs startup checks: resolves biometrics availability and auto-routes authentication.
    fun runStartupChecks() {
        // Starts in a coroutine, so onCreate continues to setContent and the prompt or PIN screen
        // may appear over the composed form.
        lifecycleScope.launch {
            val biometricEnabled = (application as IBradavoApplication).getFeatureStore().getFlag("TOUCH_ID_ENABLE_STATUS")
            // The stored touch ID setting.
            val touchIdOn = (application as IBradavoApplication).keyValueStore.getBoolean("TOUCH_ID_ENABLE_STATUS")
            // Example: both settings on, biometrics usable, BIO_FAILED false and BIO_EXHAUSTED
            // false show the prompt. With touchIdOn true and any of the others false, the user
            // goes to the lock screen. With touchIdOn false the form stays.
            if (touchIdOn && biometricEnabled && canUseBiometric() && !(application as IBradavoApplication).getConfigStore().getBoolConfig("BIO_FAILED") && !(application as IBradavoApplication).getFeatureStore().getFlag("BIO_EXHAUSTED")) {
                try {
                    authenticateWithBiometric()
                } catch (e: Exception) {
                    (application as IBradavoApplication).getAppStore().set("Biometric", e.message.toString())
                }
            } else if (touchIdOn && biometricEnabled && biometricNotEnrolled) {
                routeToLockScreen()
            } else if (touchIdOn) {
                routeToLockScreen()
            }
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Read once per activity creation; a later change to "sso_login" takes effect only on the
        // next onCreate.
        ssoLogin = (application as IBradavoApplication).getConfigStore().getBoolConfig("sso_login")
        enableEdgeToEdge()

        // Only forced light or dark modes set the status-bar icon style; follow-system leaves the
        // default set by enableEdgeToEdge.
        when (getThemeState().value) {
            AppCompatDelegate.MODE_NIGHT_NO -> {
                WindowInsetsControllerCompat(
                    window, window.decorView
                ).isAppearanceLightStatusBars = true

            }

            AppCompatDelegate.MODE_NIGHT_YES -> {
                WindowInsetsControllerCompat(
                    window, window.decorView
                ).isAppearanceLightStatusBars = false
            }
        }

        accountDeletedState.value =
            intent.getBooleanExtra("IS_ACCOUNT_DELETED", false)
        // Runs before setContent, so startup routing can begin while the form is still being
        // composed.
        runStartupChecks()

        setContent {
            ThemedContent(getAppName(), getThemeState().value) {
                Surface(
                    modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                    color = LocalAppColors.current.background
                ) {
                    // SplashPage is a member of the activity, so it can read the activity's state
                    // holders and view model directly.
                    SplashPage()
                }
            }
        }

        lifecycleScope.launch {
            // Collection stops when the activity stops and restarts on start, so the network
            // status is reapplied after returning. Going online clears any shown error, including
            // a login error.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.networkConnectedFlow.collect { available ->
                    if (available) {
                        errorMessageState.value = ""
                    } else {
                        errorMessageState.value = getString(commonui.R.string.network_error)
                    }
                }
            }
        }


        lifecycleScope.launch {
            // Collected without repeatOnLifecycle, so results are handled until the activity is
            // destroyed.
            viewModel.loginResultFlow.collect { result ->
                when (result) {
                    is LoginResult2.Success -> {
                        // Success does not navigate here; home is opened by the whitelabelFlow
                        // collector once that fetch ends.
                        viewModel.fetchWhitelabelInfo()
                    }
                    is LoginResult2.Error -> {
                        // For 400 the LOGIN screen opens and for 404 the SIGN_UP screen, both
                        // prefilled. loadingState is not cleared in these branches; onStart clears
                        // it when the user returns.
                        if (result.code == 400) {
                            val intent = Intent("com.bradavo.authui.LOGIN")
                            intent.putExtra("EMAIL_EXTRA", viewModel.getLocation().email)
                            intent.putExtra("LOCATION_EXTRA", viewModel.getLocation().location)
                            intent.setPackage(packageName)
                            startActivity(intent)
                        } else if (result.code == 404) {
                            val intent = Intent("com.bradavo.authui.SIGN_UP")
                            intent.putExtra("EMAIL_EXTRA", viewModel.getLocation().email)
                            intent.putExtra("LOCATION_EXTRA", viewModel.getLocation().location)
                            intent.setPackage(packageName)
                            startActivity(intent)
                        } else {
                            loadingState.value = false
                            errorMessageState.value = mapErrorCode2(result.code, result.message)
                        }
                        // Runs after every error branch, including the ones that navigate away.
                        viewModel.resetLoginResult()
                    }
                    is LoginResult2.Loading -> {
                        loadingState.value = true
                    }
                    else -> {
                        loadingState.value = false
                    }
                }
            }
        }

        // Asked during onCreate, on every creation while the permission is not granted.
        requestNotificationPermission()
        lifecycleScope.launch {
            // Deferred startup work runs 2000 ms after creation and is cancelled if the activity
            // is destroyed before then.
            delay(2000)
            StartupHelper.runDeferred(application)
        }

        lifecycleScope.launch {
            viewModel.signInFlow.collect {
                when (it) {
                    is LoginResult2.Success -> {
                        // A "local" loginType, compared case-insensitively, means a regular login.
                        // Any other type, or a null config, opens the SSO login page with the
                        // form's email.
                        val config = it.data as SsoConfig?
                        if (config?.loginType.equals("local", ignoreCase = true)) {
                            viewModel.onSubmit()
                        } else {
                            loadingState.value = false
                            val email = viewModel.getLocation().email
                            startActivity(
                                Intent("com.bradavo.authui.SSO_LOGIN_PAGE").setPackage(packageName)
                                    .putExtra("EMAIL", email)
                            )
                        }
                    }

                    is LoginResult2.Error -> {
                        // Same 400 and 404 routing as loginResultFlow, but other errors show the
                        // code after the message, for example "message (500)".
                        if (it.code == 400) {
                            val intent = Intent("com.bradavo.authui.LOGIN")
                            intent.putExtra("EMAIL_EXTRA", viewModel.getLocation().email)
                            intent.putExtra("LOCATION_EXTRA", viewModel.getLocation().location)
                            intent.setPackage(packageName)
                            startActivity(intent)
                        } else if (it.code == 404) {
                            val intent = Intent("com.bradavo.authui.SIGN_UP")
                            intent.putExtra("EMAIL_EXTRA", viewModel.getLocation().email)
                            intent.putExtra("LOCATION_EXTRA", viewModel.getLocation().location)
                            intent.setPackage(packageName)
                            startActivity(intent)
                        } else {
                            loadingState.value = false
                            val message = getErrorMessageString(it.code, it.message)
                            val details = appendErrorDetails(message, it)
                            errorMessageState.value = details
                        }
                    }

                    is LoginResult2.Loading -> {
                        loadingState.value = true
                    }

                    else -> {
                        loadingState.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            // Whitelabel success and error are handled the same way, so a failed fetch still opens
            // home after the login checks.
            viewModel.whitelabelFlow.collect {
                when (it) {
                    is LoginResult2.Success -> {
                        loadingState.value = false
                        checkLoginTimeout()
                        clearExpiredLogout()
                        openHomePage()
                    }

                    is LoginResult2.Error -> {
                        loadingState.value = false
                        checkLoginTimeout()
                        clearExpiredLogout()
                        openHomePage()
                    }

                    is LoginResult2.Loading -> {
                        loadingState.value = true
                    }

                    else -> {
                        loadingState.value = false
                    }
                }
            }
        }

    }

    /**
     * Each time the screen becomes visible it reloads the intro pages and clears loading, so a
     * spinner left by a screen opened mid-login does not persist on return.
     */
    override fun onStart() {
        viewModel.loadIntroPages(this)
        loadingState.value = false
        super.onStart()
    }

    // Opens the PIN screen when a PIN can be used; otherwise reloads the session if biometrics are exhausted.
    private fun routeToLockScreen() {
        lifecycleScope.launch {
            // Same PIN conditions as navigateAfterAuth, but it passes no extras and never submits
            // the form; with no PIN and BIO_EXHAUSTED false, it does nothing.
            if (viewModel.hasPinCode() && !(application as IBradavoApplication).getConfigStore().getBoolConfig("PIN_FAILED") && !(application as IBradavoApplication).getFeatureStore().getFlag("PIN_EXHAUSTED")) {
                val intent =
                    Intent("com.bradavo.authui.EnterPinCodeActivity")
                intent.setPackage(packageName)
                startActivity(intent)
            } else if ((application as IBradavoApplication).getFeatureStore().getFlag("BIO_EXHAUSTED")) {
                reloadSessionConfig()
            }
        }
    }

    suspend fun isTouchIdEnabled(): Boolean {
        // Reads only the feature flag, not the keyValueStore setting that runStartupChecks also
        // requires.
        return (application as IBradavoApplication).getFeatureStore().getFlag("TOUCH_ID_ENABLE_STATUS")
    }

    // The message with the code of the error after it.
    private fun appendErrorDetails(message: String, error: LoginResult2.Error): String = "$message (${error.code})"

    // Opens the Alerts page directly from a deep-link or notification intent.
    private fun openAlertsPage() {
        val intent = Intent("com.bradavo.alertsui.ALERTS_PAGE")
        intent.setPackage(packageName)
        // FLAG_ACTIVITY_NEW_TASK starts the Alerts page as a new task.
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }

    // Opens the home page in a new task.
    private fun openHomePage() {
        // Home is reached here after successful biometrics and whenever the whitelabel fetch
        // finishes.
        val intent = Intent("com.bradavo.home.HOME_PAGE")
        intent.setPackage(packageName)
        intent.flags = Intent.FLAG_ACTIVITY_NEW_TASK
        startActivity(intent)
    }
}

/*
 * Shows a PIN entry screen and decides where the user goes once the PIN is accepted. onCreate sets
 * the status-bar style, installs the Compose UI, and reads the soft-logout credentials from the
 * launching intent. It then starts three collectors. One maps network availability onto the shared
 * error dialog state. One reacts to login results by fetching whitelabel info, redirecting to
 * login or sign-up, or showing an error. The last sends the user home once that fetch finishes
 * either way. A validated PIN opens alerts for a notification launch, resubmits the saved
 * credentials after a soft logout, or otherwise goes straight home.
 */
package com.bradavo.authui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.BackHandler
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import androidx.compose.ui.semantics.testTagsAsResourceId
import app.login.EnterPinCodeViewModel
import app.network.error.Result
import app.splash.EnterPinCodeUI
import dialog.GenericDialog
import app.theme.HomeScreen
import app.theme.LocalAppColors
import app.resources.AppStrings
import networkres.NetworkStrings
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.IKeyValueStore
import kotlinx.coroutines.launch

class EnterPinCodeActivity : BaseActivity() {

    private val viewModel: EnterPinCodeViewModel by viewModels()

    private lateinit var appComponent: CacheStore

    // State for showing dialog
    private val showErrorDialog = mutableStateOf(false)
    private val errorMessage = mutableStateOf("")
    /**
     * Filled only when the intent has softLogout set; otherwise these stay empty and the login and
     * sign-up redirects carry empty strings.
     */
    private var email = ""
    private var password = ""

    private var softLogout = false
    /**
     * Recomputed on every composition of EnterPinCodeScreen and passed to the UI as its isLoading
     * argument.
     */
    private var showPinError = false
    private var location = ""
    private val isLoading = mutableStateOf(false)

    private fun navigateToAlerts() {
        // setPackage limits resolution of this implicit action to activities in this app's own
        // package.
        val intent = Intent("com.bradavo.alertsui.ALERTS_PAGE")
            .setPackage(packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    private fun navigateToHome() {
        val intent = Intent("com.bradavo.home.HOME_PAGE")
            .setPackage(packageName)
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
        startActivity(intent)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        val app = application as IBradavoApplication
        appComponent = app.getCacheStore()

        // Mode 1 forces dark status-bar icons for a light theme, mode 2 forces light icons; any
        // other mode leaves the window default.
        if (getThemeState().getMode() == 1) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        } else if (getThemeState().getMode() == 2) {
            WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false
        }

        viewModel.showPinError(applicationContext)

        setContent {
            HomeScreen(getAppName(), getThemeState().getMode()) {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics { testTagsAsResourceId = true },
                    color = LocalAppColors.current.background,
                ) { EnterPinCodeScreen(applicationContext) }
            }
        }
        // Read after setContent, but softLogout is only used inside PIN callbacks, which run after
        // onCreate returns and so see these values.
        softLogout = intent.getBooleanExtra("softLogout", false)
        if (softLogout) {
            email = intent.getStringExtra("email") ?: ""
            password = intent.getStringExtra("password") ?: ""
            location = intent.getStringExtra("location") ?: ""
        }
        // Observe network state changes
        lifecycleScope.launch {
            // Collection stops when the activity is stopped and restarts on each start, so the
            // dialog is re-evaluated from the current network state after returning.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                viewModel.getNetworkState().collect { isNetworkAvailable ->
                    if (!isNetworkAvailable) {
                        errorMessage.value = getString(NetworkStrings.noConnection)
                        showErrorDialog.value = true
                    } else {
                        errorMessage.value = ""
                        showErrorDialog.value = false
                    }

                }
            }
        }
        // Unlike the network collector, this one is not bound to STARTED and keeps collecting
        // until the lifecycle scope is cancelled. Results arrive here after submitLogin from the
        // soft-logout PIN path.
        lifecycleScope.launch {
            viewModel.getLoginState().collect { resource ->
                when (resource) {
                    is Result.Success -> {
                        viewModel.fetchWhitelabelInfo()
                    }

                    is Result.Error -> {
                        // 400 sends the user to the login screen and 404 to sign-up, both carrying
                        // email and location; any other code shows a dialog, e.g. 502 shows the
                        // bad-gateway string.
                        when (resource.getErrorType()) {
                            400 -> {
                                val intent = Intent("com.bradavo.authui.LOGIN")
                                intent.putExtra("EMAIL_EXTRA", email)
                                intent.putExtra("LOCATION_EXTRA", location)
                                intent.setPackage(packageName)
                                startActivity(intent)
                            }

                            404 -> {
                                val intent = Intent("com.bradavo.authui.SIGN_UP")
                                intent.putExtra("EMAIL_EXTRA", email)
                                intent.putExtra("LOCATION_EXTRA", location)
                                intent.setPackage(packageName)
                                startActivity(intent)
                            }

                            else -> {
                                isLoading.value = false
                                errorMessage.value = resolveErrorMessage(resource.getErrorType(), resource.getErrorDesc())
                                showErrorDialog.value = true
                            }
                        }
                        // Runs after every error branch, including the two that start another
                        // activity.
                        viewModel.resetLoginState()
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> {
                        isLoading.value = false
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Success and error are handled identically, so a failed whitelabel fetch does not
            // block the user from reaching home.
            viewModel.getWhitelabelState().collect { resource ->
                when (resource) {
                    is Result.Success -> {
                        isLoading.value = false
                        // These checks and clears run before navigateToHome in both branches.
                        checkLoginTimeout()
                        clearExpiredLogout()
                        clearBioExhausted()
                        navigateToHome()
                    }
                    is Result.Error -> {
                        isLoading.value = false
                        checkLoginTimeout()
                        clearExpiredLogout()
                        clearBioExhausted()
                        navigateToHome()
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> {
                        isLoading.value = false
                    }
                }
            }
        }
    }

    /**
     * Code 100 shows the server's own description verbatim; 400, 404, 405 and 502 use fixed
     * strings; everything else falls through to mapGenericError with both values.
     */
    private fun resolveErrorMessage(errorType: Int, errorDesc: String): String {
        return when (errorType) {
            100 -> errorDesc
            400 -> getString(AppStrings.errorBadRequest)
            502 -> getString(AppStrings.errorBadGateway)
            404 -> getString(AppStrings.errorNotFound)
            405 -> getString(AppStrings.errorMethodNotAllowed)
            else -> mapGenericError(errorType, errorDesc)
        }
    }


    @Composable
    fun EnterPinCodeScreen(
        context: Context,
    ) {

        // Reading isLoading.value here ties this composable to that state, so it recomposes when a
        // login or whitelabel request starts or ends.
        showPinError = if (isLoading.value) {
            true
        }else {
            // Get all changed flags from the ViewModel and check if any are true
            viewModel.featureFlags.any { it.value }
        }

        // Overrides the default back behaviour: leaving by back counts as a failed PIN before the
        // activity finishes.
        BackHandler {
            viewModel.markPinFailed()
            finish()
        }

        val pinData = viewModel.getPinFormState()

        val pinFormState = pinData.value
        val isVariant: Boolean = isCustomBuild()
        // The app is treated as dark if the mode is 2, or the system is dark and mode 1 does not force
        // light.
        val isDarkAppTheme =
            getThemeState().getMode() == 2 || (getThemeState().getMode() != 1 && isSystemInDarkTheme())

        EnterPinCodeUI(
            pinFormState,
            isVariant,
            isDarkAppTheme,
            onPinChange = {
                viewModel.validatePin(context, it){success ->
                    lifecycleScope.launch {
                        if (success) {
                            // A launch whose NOTIFICATION extra equals "notification" goes to
                            // alerts; every other launch takes the soft-logout or home branch.
                            if (intent.getStringExtra("NOTIFICATION") != "notification") {
                                if(softLogout){
                                    // Does not navigate directly; the outcome is handled by the
                                    // login state collector in onCreate.
                                    viewModel.submitLogin(email, password, location)
                                }else{
                                    clearPinExhausted()
                                    clearBioExhausted()
                                    navigateToHome()
                                }
                            } else {
                                val app = application as IBradavoApplication
                                val store: IKeyValueStore = app.getKeyValueStore()
                                // Overwrites the stored NOTIFICATION key with an empty string
                                // before opening alerts.
                                store.putString("NOTIFICATION", "")
                                clearPinExhausted()
                                clearBioExhausted()
                                navigateToAlerts()
                            }
                        }
                    }
                }
            },
            onShakeEnd = {
                val pinState = viewModel.getPinFormState().value
                if (pinState.pinMaxErrorState == true) {
                    viewModel.markPinFailed()
                    // Marks the PIN as exhausted and reloads the session configuration before
                    // finishing, so the next screen sees the exhausted state.
                    markPinExhausted()
                    reloadSessionConfig()
                    finish()
                } else {
                    viewModel.clearPinError()
                }
            },
            isLoading = showPinError
        )
        if (showErrorDialog.value) {
            // Falls back to the default brand name only when getBrandName returns an empty string.
            val screenTitle = getBrandName().ifEmpty {
                stringResource(AppStrings.defaultBrandName)
            }
            // Only the positive button hides the dialog; the negative action does nothing, so the
            // dialog otherwise stays until the network collector clears it.
            GenericDialog(
                title = screenTitle,
                message = errorMessage.value,
                positiveButtonText = stringResource(AppStrings.dialogConfirm),
                onPositiveClick = {
                    showErrorDialog.value = false
                },
                onNegativeClick = {}
            )
        }
    }

    override fun onStart() {
        super.onStart()
    }
}

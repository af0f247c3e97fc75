package com.bradavo.authui.activities

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CredentialManager
import androidx.lifecycle.lifecycleScope
import app.login.RegistrationViewModel
import app.login.ui.SignUpUi
import app.theme.HomeScreen
import com.bradavo.baseui.activities.BaseActivity
import kotlinx.coroutines.launch

/**
 * Sign-up (com.bradavo.authui.SIGN_UP): the registration form; a created account is signed in at
 * once and goes on to the PIN offer (PinCodeActivity, isFrom=signup) or home.
 */
class SignUpActivity : BaseActivity() {

    val registrationViewModel: RegistrationViewModel by viewModels()
    lateinit var credentialManager: CredentialManager

    private val loadingState = mutableStateOf(false)
    private val submitEnabledState = mutableStateOf(true)
    private val errorTextState = mutableStateOf("")
    private val errorState = mutableStateOf(false)
    private val errorMessageState = mutableStateOf("")
    private val errorShownState = mutableStateOf(false)
    private val fallbackPinState = mutableStateOf(false)
    private val authFailedState = mutableStateOf(false)
    private val setupPromptState = mutableStateOf(false)
    private val navigateState = mutableStateOf(false)
    private val biometricUnavailableState = mutableStateOf(false)
    private var errorDismissAction: () -> Unit = {}
    private lateinit var sheetState: SheetState

    // Offers the new account's password to the credential manager, as the login screen does.
    suspend fun autoLogin(credentialManager: CredentialManager, context: Context, email: String, password: String) {
        runCatching { credentialManager.createCredential(context, CreatePasswordRequest(email, password)) }
    }

    fun finishBiometricSetup() {
        onAuthSuccess(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        credentialManager = CredentialManager.create(this)
        registrationViewModel.loadTerms()
        lifecycleScope.launch { registrationViewModel.getRegistrationFlow().collect(RememberLoginCollector(this@SignUpActivity)) }
        lifecycleScope.launch { registrationViewModel.getAuthTokenFlow().collect(AutoLoginCollector(this@SignUpActivity)) }
        lifecycleScope.launch { registrationViewModel.getWhiteLabelFlow().collect(AuthResultCollector(this@SignUpActivity)) }
        lifecycleScope.launch { ErrorFlowCollectCoroutine(this@SignUpActivity).run() }
        setContent {
            HomeScreen(appName = getAppName(), themeMode = themeState.themeMode) {
                ContentComposableOuter(this).invoke()
            }
        }
    }

    companion object {
        @Composable
        fun SignUpFormContent(activity: SignUpActivity) {
            activity.sheetState = rememberModalBottomSheetState()
            ContentComposable(activity).invoke()
        }

        @Composable
        fun SignUpScreen(activity: SignUpActivity) {
            val viewModel = activity.registrationViewModel
            SignUpUi(
                appName = activity.getAppName(),
                selectedItem = viewModel.getFormState().location,
                formState = viewModel.getFormState(),
                termsText = viewModel.getTermsText(),
                privacyUrl = "",
                emailValidator = viewModel::onEmailChanged,
                passwordValidator = viewModel::onPasswordChanged,
                firstNameValidator = viewModel::onFirstNameChanged,
                lastNameValidator = viewModel::onLastNameChanged,
                termsCheckedValidator = { viewModel.onTermsChanged(it.toBoolean()) },
                onLocationChanged = viewModel::onLocationChanged,
                onSignUpClick = { viewModel.submitForm(activity) },
                onLocationInfoClick = {},
                onLoginClick = { activity.finish() }
            )
        }

        fun getViewModel(activity: SignUpActivity) = activity.registrationViewModel
        fun sheetState(activity: SignUpActivity) = activity.sheetState
        fun loadingState(activity: SignUpActivity): MutableState<Boolean> = activity.loadingState
        fun getSubmitEnabledState(activity: SignUpActivity): MutableState<Boolean> = activity.submitEnabledState
        fun getErrorState(activity: SignUpActivity): MutableState<String> = activity.errorTextState
        fun errorState(activity: SignUpActivity): MutableState<Boolean> = activity.errorState
        fun errorMessageState(activity: SignUpActivity): MutableState<String> = activity.errorMessageState
        fun errorShownState(activity: SignUpActivity): MutableState<Boolean> = activity.errorShownState
        fun getFallbackPinState(activity: SignUpActivity): MutableState<Boolean> = activity.fallbackPinState
        fun getAuthFailedState(activity: SignUpActivity): MutableState<Boolean> = activity.authFailedState
        fun setupPromptState(activity: SignUpActivity): MutableState<Boolean> = activity.setupPromptState
        fun navigateState(activity: SignUpActivity): MutableState<Boolean> = activity.navigateState
        fun biometricUnavailableState(activity: SignUpActivity): MutableState<Boolean> = activity.biometricUnavailableState

        fun setErrorDismissAction(activity: SignUpActivity, action: () -> Unit) {
            activity.errorDismissAction = action
        }

        fun resolveErrorMessage(activity: SignUpActivity, code: Int, message: String) = activity.mapGenericError(code, message)
        fun mapErrorMessage(activity: SignUpActivity, code: Int, message: String) = activity.mapGenericError(code, message)

        // A new account is offered the PIN next, then the router setup.
        fun onAuthSuccess(activity: SignUpActivity) {
            activity.startActivity(
                Intent("com.bradavo.baseui.PinCodeActivity").setPackage(activity.packageName).putExtra("isFrom", "signup")
            )
            activity.finish()
        }

        fun navigateToHome(activity: SignUpActivity) {
            activity.startActivity(
                Intent("com.bradavo.home.HOME_PAGE").setPackage(activity.packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}

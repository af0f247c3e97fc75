/*
 * Runs the registration screen. onCreate prefills the view model's form from the intent and starts
 * four collectors on the view model's flows. It then composes the page through the companion's
 * composables. SignUpFormContent decides which dialog shows from the activity's private
 * MutableState flags, and the companion accessors hand those same flags to code outside the class.
 * onAuthSuccess sends the user on to the PIN screen and finishes this one.
 */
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
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.painterResource
import androidx.compose.ui.res.stringResource
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CredentialManager
import androidx.lifecycle.lifecycleScope
import app.login.RegistrationViewModel
import app.login.ui.SignUpUi
import app.compose.dialog.AuthBottomDialog
import app.res.dimens.DrawableIds
import app.res.dimens.StringIds
import app.resources.AppStrings
import com.bradavo.calixapp.IBradavoApplication
import dialog.GenericDialog
import dialog.ProgressDialog
import app.theme.HomeScreen
import com.bradavo.baseui.activities.BaseActivity
import kotlinx.coroutines.launch

/**
 * Sign-up (com.bradavo.authui.SIGN_UP): the registration form; a created account is signed in at
 * once and goes on to the PIN offer (PinCodeActivity, isFrom=signup) or home.
 */
class SignUpActivity : BaseActivity() {

    /**
     * Activity-scoped, so the form's state survives configuration changes; the companion
     * composables read it straight from the activity.
     */
    val registrationViewModel: RegistrationViewModel by viewModels()
    /**
     * Created in onCreate before any collector is launched; reading it earlier throws.
     */
    lateinit var credentialManager: CredentialManager

    /**
     * While true, SignUpFormContent shows the ProgressDialog.
     */
    private val loadingState = mutableStateOf(false)
    private val submitEnabledState = mutableStateOf(true)
    private val errorTextState = mutableStateOf("")
    /**
     * Either this flag or errorShownState opens the error dialog, and dismissing it clears both.
     */
    private val errorState = mutableStateOf(false)
    private val errorMessageState = mutableStateOf("")
    private val errorShownState = mutableStateOf(false)
    /**
     * Either this flag or setupPromptState opens the fingerprint sheet; TouchIdCoroutine also
     * receives this state.
     */
    private val fallbackPinState = mutableStateOf(false)
    /**
     * Like navigateState, this flag makes SignUpFormContent call onAuthSuccess, so the flow moves
     * on even when it is set.
     */
    private val authFailedState = mutableStateOf(false)
    private val setupPromptState = mutableStateOf(false)
    /**
     * Set only after the BIOMETRIC_POPUP write finishes, so navigation never runs ahead of the
     * saved flag.
     */
    private val navigateState = mutableStateOf(false)
    private val biometricUnavailableState = mutableStateOf(false)
    /**
     * Runs once on the next dismissal of the error dialog, then is reset to a no-op so a later
     * error does not repeat it.
     */
    private var errorDismissAction: () -> Unit = {}
    /**
     * Assigned only during SignUpFormContent's composition; sheetState(activity) throws if called
     * before the first composition.
     */
    private lateinit var sheetState: SheetState

    // Offers the new account's password to the credential manager, as the login screen does.
    suspend fun autoLogin(credentialManager: CredentialManager, context: Context, email: String, password: String) {
        // runCatching swallows every failure, including the user cancelling the save prompt, so
        // sign-up carries on either way.
        runCatching { credentialManager.createCredential(context, CreatePasswordRequest(email, password)) }
    }

    /**
     * Takes the same exit as a completed sign-up: the PIN screen, then finish.
     */
    fun finishBiometricSetup() {
        onAuthSuccess(this)
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Called before setContent so the content draws under the system bars.
        enableEdgeToEdge()
        credentialManager = CredentialManager.create(this)
        // Starts loading the terms text that SignUpScreen reads through getTermsText.
        registrationViewModel.loadTerms()
        // The landing page's email (and location, when it sends one) fill the form.
        val form = registrationViewModel.getFormState()
        // An empty LOCATION_EXTRA turns into null through ifEmpty, so the form keeps its own
        // location, as it does when the extra is missing. An EMAIL_EXTRA of "" is kept as it is
        // and clears the email.
        registrationViewModel.setFormState(form.copy(
            email = intent.getStringExtra("EMAIL_EXTRA") ?: form.email,
            location = intent.getStringExtra("LOCATION_EXTRA")?.ifEmpty { null } ?: form.location
        ))
        // Each collector gets its own launch because collect suspends for as long as its flow is
        // open. lifecycleScope cancels all four when the activity is destroyed.
        lifecycleScope.launch { registrationViewModel.getRegistrationFlow().collect(RememberLoginCollector(this@SignUpActivity)) }
        lifecycleScope.launch { registrationViewModel.getAuthTokenFlow().collect(AutoLoginCollector(this@SignUpActivity)) }
        lifecycleScope.launch { registrationViewModel.getWhiteLabelFlow().collect(AuthResultCollector(this@SignUpActivity)) }
        lifecycleScope.launch { ErrorFlowCollectCoroutine(this@SignUpActivity).run() }
        setContent {
            // getAppName returns the #AARRGGBB brand colour string, not a name.
            HomeScreen(appName = getAppName(), themeMode = themeState.themeMode) {
                ContentComposableOuter(this).invoke()
            }
        }
    }

    /**
     * These helpers take the activity as a parameter; being in the companion, they can reach its
     * private states.
     */
    companion object {
        @Composable
        fun SignUpFormContent(activity: SignUpActivity) {
            // Remembered across recompositions and stored on the activity, where
            // sheetState(activity) reads it.
            activity.sheetState = rememberModalBottomSheetState()
            ContentComposable(activity).invoke()
            // The brand colour string is parsed on every recomposition; it tints the dialog, the
            // sheet icon and the progress indicator.
            val color = Color(android.graphics.Color.parseColor(activity.getAppName()))
            if (activity.errorState.value || activity.errorShownState.value) {
                // Clears both flags so the dialog leaves on the next recomposition, runs the
                // stored action once, resets it, then resets the view model's states.
                val dismiss = {
                    activity.errorState.value = false
                    activity.errorShownState.value = false
                    activity.errorDismissAction()
                    activity.errorDismissAction = {}
                    activity.registrationViewModel.resetStates()
                }
                // getBrandName returns an empty string in BaseActivity, so the default title
                // shows; both buttons dismiss.
                GenericDialog(
                    title = activity.getBrandName().ifEmpty { stringResource(AppStrings.DEFAULT_TITLE) },
                    message = activity.errorMessageState.value,
                    positiveButtonText = stringResource(AppStrings.OK),
                    color = color,
                    onPositiveClick = dismiss,
                    onNegativeClick = dismiss
                )
            }
            // A new account is offered the fingerprint first, then the PIN screen, as the login screen offers them.
            if (activity.setupPromptState.value || activity.fallbackPinState.value) {
                // Clears both flags to close the sheet, then sets navigateState only after
                // BIOMETRIC_POPUP=true is stored. The trailing Unit makes the lambda's type () ->
                // Unit instead of Job.
                val declined = {
                    activity.setupPromptState.value = false
                    activity.fallbackPinState.value = false
                    activity.lifecycleScope.launch {
                        (activity.application as IBradavoApplication).keyValueStore.putBoolean("BIOMETRIC_POPUP", true)
                        activity.navigateState.value = true
                    }
                    Unit
                }
                // showSheet is fixed at true, so only the enclosing if decides whether the sheet
                // shows; the positive button launches TouchIdCoroutine.
                AuthBottomDialog(
                    title = stringResource(StringIds.FINGERPRINT_TITLE),
                    descriptionText = stringResource(StringIds.FINGERPRINT_MESSAGE),
                    positiveBtnText = stringResource(StringIds.FINGERPRINT_TITLE),
                    negativeBtnText = stringResource(StringIds.CANCEL),
                    icon = painterResource(DrawableIds.FINGERPRINT_ICON),
                    showSheet = true,
                    onDismiss = declined,
                    iconTint = color,
                    onPositiveClick = { activity.lifecycleScope.launch { TouchIdCoroutine(activity, activity.fallbackPinState).run() } },
                    onNegativeClick = declined
                )
            }
            if (activity.navigateState.value || activity.authFailedState.value) {
                // LaunchedEffect(Unit) runs once while this branch stays composed, and the
                // isFinishing check keeps the screen from starting the PIN screen after finish().
                LaunchedEffect(Unit) { if (!activity.isFinishing) onAuthSuccess(activity) }
            }
            if (activity.loadingState.value) ProgressDialog(color)
        }

        @Composable
        fun SignUpScreen(activity: SignUpActivity) {
            val viewModel = activity.registrationViewModel
            // Binds SignUpUi to the view model. Field edits go to its on…Changed handlers; the
            // terms text becomes true only for "true" in any case. Sign-up calls submitForm with
            // the activity, and login simply finishes this screen.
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

        /**
         * Each accessor returns the same MutableState instance the activity holds, so writes made
         * through it show in SignUpFormContent.
         */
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

        /**
         * The action runs once, on the next dismissal of the error dialog.
         */
        fun setErrorDismissAction(activity: SignUpActivity, action: () -> Unit) {
            activity.errorDismissAction = action
        }

        /**
         * Both go through mapGenericError. For example, (400, "Email taken") gives "Email taken",
         * while a code of 503, or a blank message, gives the generic error text.
         */
        fun resolveErrorMessage(activity: SignUpActivity, code: Int, message: String) = activity.mapGenericError(code, message)
        fun mapErrorMessage(activity: SignUpActivity, code: Int, message: String) = activity.mapGenericError(code, message)

        // A new account is offered the PIN next, then the router setup.
        fun onAuthSuccess(activity: SignUpActivity) {
            // The action is limited to this package by setPackage and marked isFrom=signup; finish
            // takes sign-up off the back stack.
            activity.startActivity(
                Intent("com.bradavo.baseui.PinCodeActivity").setPackage(activity.packageName).putExtra("isFrom", "signup")
            )
            activity.finish()
        }

        fun navigateToHome(activity: SignUpActivity) {
            // NEW_TASK with CLEAR_TASK starts home in a fresh task and drops every activity of the
            // old one, so Back cannot return to sign-up.
            activity.startActivity(
                Intent("com.bradavo.home.HOME_PAGE").setPackage(activity.packageName)
                    .addFlags(Intent.FLAG_ACTIVITY_NEW_TASK or Intent.FLAG_ACTIVITY_CLEAR_TASK)
            )
        }
    }
}

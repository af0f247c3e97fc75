package com.bradavo.settingsui.activities

import android.content.Context
import android.graphics.Color
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.res.stringResource
import androidx.credentials.CreatePasswordRequest
import androidx.credentials.CredentialManager
import androidx.credentials.exceptions.CreateCredentialException
import androidx.lifecycle.lifecycleScope
import app.compose.dialog.GenericDialog
import app.prefs.LocaleHelper
import app.services.DashboardUiState
import app.validation.UiText
import com.bradavo.calixapp.CacheStore
import com.bradavo.baseui.activities.BaseActivity
import kotlinx.coroutines.launch
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import privacy.PrivacySheet
import settingsui.recompose.LanguageSettingsUI
import settingsui.recompose.SettingPasscodeUI
import app.res.dimens.StringIds
import viewmodels.MainViewModel
import app.settings.PasscodeViewModel
import app.settings.SettingsViewModel

class SettingsActivity : BaseActivity() {

    private var isLoading = false
    private lateinit var cacheStore: CacheStore
    private lateinit var sheetState: SheetState
    private var selectedIndex = 0
    lateinit var routerMapModel: DashboardRouterMapModel
    lateinit var menuListModel: DashboardMenuListModel
    private val mainViewModel: MainViewModel by viewModels()
    private var showSubServiceDialog = mutableStateOf(false)
    private var showOverlay = mutableStateOf(false)
    private var isServiceInfoInstalled = mutableStateOf(false)
    private var pendingAction: () -> Unit = {}
    private var isPasscodeEnabled = mutableStateOf(false)
    private var showSuccessDialog = mutableStateOf(false)
    var currentValue: String = ""
    private var showDialog = mutableStateOf(false)
    private var showPage = mutableStateOf(false)
    private var showLoader = mutableStateOf(false)
    private val passcodeViewModel: PasscodeViewModel by viewModels()
    private var showOptions = mutableStateOf(false)
    private var dashboardViewModelState: MutableState<DashboardUiState> = mutableStateOf(DashboardUiState())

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
                    onChangeCountry = {
                        showSubServiceDialog.value = false
                    },
                    onConfirmClick = { newLanguage ->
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
}

package com.bradavo.settingsui.activities

import android.content.Intent
import androidx.appcompat.app.AppCompatDelegate
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import dialog.GenericDialog
import dialog.ProgressDialog
import app.ui.settings.EnvironmentDialog
import settingsui.SettingsUi
import settingsui.recompose.TermsPage
import app.res.dimens.StringIds
import core.ICalixApplication
import com.bradavo.calixapp.CacheStore
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import app.services.SettingUiModel
import kotlinx.coroutines.launch

class SettingsActivity : BaseActivity() {
    private lateinit var runtimeState: CacheStore
    private var settingsState: MutableState<SettingUiModel> = mutableStateOf(SettingUiModel())
    private var errorVisible: MutableState<Boolean> = mutableStateOf(false)
    private var isLoading: MutableState<Boolean> = mutableStateOf(false)
    private var biometricState: MutableState<Boolean> = mutableStateOf(false)
    private var ethernetState: MutableState<Boolean> = mutableStateOf(false)
    private var mobileState: MutableState<Boolean> = mutableStateOf(false)
    private var errorMessage: MutableState<String> = mutableStateOf("")
    private var defaultErrorMessage: MutableState<String> = mutableStateOf("")
    private var isPasscodeEnabled: MutableState<Boolean> = mutableStateOf(false)
    private var firewallState: MutableState<Boolean> = mutableStateOf(false)
    private var mainState: MutableState<String> = mutableStateOf("")
    private var showLogoutDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showDiscardDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showAddAdminDialog: MutableState<Boolean> = mutableStateOf(false)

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

}

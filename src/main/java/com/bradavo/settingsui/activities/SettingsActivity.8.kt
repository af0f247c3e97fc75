/*
 * Refreshes the settings screen's Compose state each time the activity starts. It takes the cached
 * dashboard response from the application's runtime CacheStore and uses it to decide whether the
 * biometric prompt shows. Theme, PIN and PIN-status values are then read from the key-value store
 * inside a lifecycle coroutine. The notification list loads only when the dashboard flag and
 * system notifications are both on.
 */
package com.bradavo.settingsui.activities

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.core.app.NotificationManagerCompat
import androidx.lifecycle.lifecycleScope
import calixapp.CacheStore
import calixapp.IBradavoApplication
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import kotlinx.coroutines.launch
import app.services.SettingUiModel
import app.settings.NotificationViewModel
import app.settings.SettingsViewModel

class SettingsActivity : BaseActivity() {
    private var isLoading: MutableState<Boolean> = mutableStateOf(false)
    private var errorMessage: MutableState<String> = mutableStateOf("")
    private val notificationViewModel by viewModel<NotificationViewModel>()
    private val viewModel by viewModel<SettingsViewModel>()

    // Notifications
    private var notificationMessage: MutableState<Boolean> = mutableStateOf(false)
    private var alertSettingsState: MutableState<Boolean> = mutableStateOf(false)
    private var dashboardEnabledState: MutableState<Boolean> = mutableStateOf(false)

    private var biometricState: MutableState<Boolean> = mutableStateOf(false)
    private var showBiometricPrompt = false
    private var allowOnStart = false
    private var responseSettingsModel: MutableState<SettingUiModel> = mutableStateOf(SettingUiModel())
    private val runtimeState: CacheStore get() = (application as IBradavoApplication).runtimeState

    override fun onStart() {
        allowOnStart = true
        // A missing or wrongly typed "DASHBOARD" entry is replaced by a default
        // DashboardResponseModel, so the copy always carries a model.
        responseSettingsModel.value =
            responseSettingsModel.value.copy(dashboardResponse = if (runtimeState["DASHBOARD"] is DashboardResponseModel) runtimeState["DASHBOARD"] as DashboardResponseModel else DashboardResponseModel())
        val dashboardResponse = responseSettingsModel.value.dashboardResponse
        // The prompt is suppressed only when fingerprint is enabled and the router is not
        // onboarded: routerOnboarded false with fingerprint on gives false, while routerOnboarded
        // true gives true whatever the fingerprint state.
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
            // deleteStatus must be set before the next line, which passes its value into the view
            // model.
            deleteStatus.value = viewModel.hasPinCode()
            viewModel.setPinCodeEnabled(deleteStatus.value)
        }
        // This is read on every start, so a change made in system settings while away is seen on
        // return.
        notificationMessage.value = NotificationManagerCompat.from(this).areNotificationsEnabled()
        if (dashboardEnabledState.value && notificationMessage.value) {
            notificationViewModel.loadEnabledList()
        }
        loadDashboard()
        super.onStart()
    }
}

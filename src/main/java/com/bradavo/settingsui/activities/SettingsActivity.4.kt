/*
 * Holds the settings screen's state in Compose MutableState fields and keeps dashboard and cache
 * data in a shared RuntimeState store keyed by strings. Avatar changes are written into the
 * "DASHBOARD" entry and then copied into the profile view model. Pending toggles for two service
 * codes stay in SettingsUiState until a reported status matches them. Intent launches and network
 * submits check a flag or connectivity first, and otherwise set an error flag and message. The
 * About page reads version data once in a LaunchedEffect and passes it, with theme values, to
 * AboutScreen.
 */
package com.bradavo.settingsui.activities

import android.content.Intent
import android.graphics.Color
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.setValue
import androidx.compose.ui.res.stringResource
import androidx.core.content.pm.PackageInfoCompat
import androidx.lifecycle.lifecycleScope

import settings.model.AvatarResponse

import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel

import kotlinx.coroutines.flow.first
import kotlinx.coroutines.launch

import messages.BaseMessages
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import runtime.RuntimeState
import screens.AboutScreen
import storage.CacheEntry
import storage.CacheEntryUtils
import strings.SettingsStrings
import uistate.ServiceStatus
import uistate.SettingsUiState
import app.settings.AboutViewModel
import viewmodels.ProfileViewModel

class SettingsActivity : BaseActivity() {
    /**
     * Must be assigned before any method that reads it runs; a lateinit read before assignment
     * throws UninitializedPropertyAccessException.
     */
    private lateinit var runtimeState: RuntimeState
    lateinit var routerMapState: DashboardRouterMapModel
    lateinit var routerModelsResponse: DashboardMenuListModel
    private lateinit var sheetState: SheetState
    private var canLaunchIntents = false
    private var showAboutDetails = false
    private var messageShown = false
    var currentTag: String? = null
        private set
    var refreshState: MutableState<Boolean> = mutableStateOf(false)
        private set
    private var settingsState: MutableState<SettingsUiState> = mutableStateOf(SettingsUiState())
    private var errorMessage: MutableState<String> = mutableStateOf("")
    private var showLaunchError: MutableState<Boolean> = mutableStateOf(false)
    private var showConnectionError: MutableState<Boolean> = mutableStateOf(false)
    private val aboutViewModel: AboutViewModel by viewModels()
    private val profileViewModel: ProfileViewModel by viewModels()

    private fun updateAvatar(response: AvatarResponse?) {
        // A missing entry, or one of another type, is replaced by a fresh DashboardResponseModel,
        // so the avatar URL is still stored.
        val dashboard = if (runtimeState.get("DASHBOARD") is DashboardResponseModel) {
            runtimeState.get("DASHBOARD") as DashboardResponseModel
        } else {
            DashboardResponseModel()
        }
        // A null response stores an empty string, not null.
        dashboard.user.avatarUrl = response?.url ?: ""
        runtimeState.put("DASHBOARD", dashboard)
        // The profile state is copied with only the avatar changed, so observers of the profile
        // see the same URL as the dashboard entry.
        profileViewModel.updateProfileState(profileViewModel.profileState.copy(avatarUrl = dashboard.user.avatarUrl))
    }

    private fun showUpgradeMessage(isEligible: Boolean, subscriptionServiceUpgradeAvailable: Boolean) {
        if (isEligible && subscriptionServiceUpgradeAvailable) {
            showMessage(getString(BaseMessages.upgradeAvailable))
            // Set back to false each time the upgrade message is shown.
            messageShown = false
        }
    }


    /**
     * Codes are matched ignoring case, and any code other than the two known ones is ignored;
     * passing null clears the pending value.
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
        for (status in list) {
            // A status counts as enabled only when its text equals the localized "enabled" string,
            // ignoring case.
            val isChecked = status.status.equals(getString(SettingsStrings.statusEnabled), ignoreCase = true)
            if (status.code.equals("CIES", ignoreCase = true)) {
                // For example, pendingCies true with an enabled status clears it, but with a
                // disabled status it stays pending; a null pending value matches neither case.
                if ((isChecked && settingsState.value.pendingCies == true) || (!isChecked && settingsState.value.pendingCies == false)) {
                    setPendingToggle(status.code, null)
                }
            } else if (status.code.equals("CIEP", ignoreCase = true)) {
                if ((isChecked && settingsState.value.pendingCiep == true) || (!isChecked && settingsState.value.pendingCiep == false)) {
                    setPendingToggle(status.code, null)
                }
            }
        }
    }

    private fun openAction(action: String) {
        if (canLaunchIntents) {
            // The intent is limited to this app's own package, so only its own activities can
            // handle the action.
            startActivity(Intent(action).setPackage(packageName))
        } else {
            showLaunchError.value = true
            errorMessage.value = getString(SettingsStrings.errorCannotOpen)
        }
    }

    private fun refreshCacheEntry(key: String) {
        // Only CacheEntry values are refreshed; missing keys or other types are left unchanged.
        if (runtimeState.get(key) is CacheEntry) {
            runtimeState.put(key, CacheEntryUtils.refresh(runtimeState.get(key) as CacheEntry))
        }
    }

    private fun submitIfOnline() {
        if (isOnline()) {
            settingsViewModel.submitRequest()
        } else {
            showConnectionError.value = true
            errorMessage.value = getString(BaseMessages.noConnection)
        }
    }

    private fun refreshDashboardIfNeeded() {
        if (needsRefresh().value) {
            // The data is cleared before it is reloaded, so the load starts empty.
            dashboardViewModel.clearData()
            dashboardViewModel.loadData()
        }
    }

    fun loadUserData() {
        lifecycleScope.launch {
            // The dashboard is loaded only when no DashboardResponseModel is already stored.
            if (runtimeState.get("DASHBOARD") as? DashboardResponseModel == null) {
                sessionViewModel.loadDashboard()
            }
            // first() suspends until the preferences flow emits, then uses that single value.
            val preferences = sessionViewModel.userPreferences.data.first()
            if (!preferences.accountId.isNullOrEmpty()) {
                sessionViewModel.loadAccount()
            } else {
                // With no account id there is no account load to finish, so the loading flag is
                // cleared here.
                isLoadingAccount.value = false
            }
        }
    }

    @Composable
    fun AboutPage() {
        val scope = rememberCoroutineScope()
        // Both stay null until the effect runs, so the first composition passes empty text.
        var appVersion by remember { mutableStateOf<String?>(null) }
        var buildNumber by remember { mutableStateOf<String?>(null) }
        LaunchedEffect(Unit) {
            val packageInfo = packageManager.getPackageInfo(packageName, 0)
            appVersion = packageInfo.versionName
            // getLongVersionCode works on all API levels, unlike the deprecated int versionCode.
            buildNumber = PackageInfoCompat.getLongVersionCode(packageInfo).toString()
        }
        AboutScreen(
            sheetState,
            androidx.compose.ui.graphics.Color(Color.parseColor(primaryColorHex())),
            isLargeScreen(),
            themeSettings().themeMode == 2 || (themeSettings().themeMode != 1 && isSystemInDarkTheme()),
            isHighContrast(),
            aboutViewModel.aboutInfo,
            appVersion ?: "",
            buildNumber ?: "",
            stringResource(SettingsStrings.aboutTitle),
            stringResource(SettingsStrings.aboutSubtitle),
            showAboutDetails,
        ) {
            // hide() suspends, so the dismiss callback runs it in the composition's coroutine
            // scope.
            scope.launch { sheetState.hide() }
        }
    }
}

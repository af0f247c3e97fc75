/*
 * Defines an activity on top of BaseActivity whose body holds only private per-instance state: a
 * loading flag, a deferred no-argument action, and a Compose observable holding a
 * DashboardUiState.
 */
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

    /**
     * Starts false, so a new instance begins in the not-loading state.
     */
    private var isLoading = false
    /**
     * Defaults to an empty lambda rather than null, so calling it before anything is assigned does
     * nothing and needs no null check.
     */
    private var pendingAction: () -> Unit = {}
    /**
     * Wrapped in mutableStateOf, so Compose code that reads its value recomposes whenever the
     * value is replaced. It starts from DashboardUiState's no-argument constructor.
     */
    private var dashboardViewModelState: MutableState<DashboardUiState> = mutableStateOf(DashboardUiState())
}

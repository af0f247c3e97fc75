/*
 * Defines a settings activity on top of BaseActivity that keeps its screen state in fields, mostly
 * Compose state holders, so that composables reading their values recompose when those values
 * change.
 */
package com.bradavo.settingsui.activities
import about.RouterInfoDialog
import alerts.AlertToggle
import android.content.Intent
import androidx.activity.compose.BackHandler
import androidx.activity.compose.rememberLauncherForActivityResult
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.MutableIntState
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.runtime.saveable.rememberSaveable
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.lifecycle.lifecycleScope
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.calixapp.RuntimeState
import baseres.BaseStrings
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.home.model.DashboardResponseModel
import commonres.CommonStrings
import dialog.GenericDialog
import dialog.ProgressDialog
import data.AlertSetting
import data.AlertSettingRequest
import dialogs.ActionDialog
import dialogs.ImagePickerSheet
import environment.EnvironmentSelectionDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import app.ui.loader.IndeterministicLoader
import model.DashboardMenuListModel
import model.DashboardRouterMapModel
import notifications.NotificationSettingsSheet
import screens.AccountAdminSheet
import screens.AddAdminSheet
import screens.AlertSettingsSheet
import screens.EditAdminSheet
import screens.ManageServicesSheet
import screens.SecondaryAdminSheet
import screens.SecuritySheet
import screens.SettingsRedesignScreen
import screens.TimeoutSheet
import settingsres.SettingsStrings
import uistate.AdminUiState
import uistate.NotificationUiState
import uistate.SecondaryAdminUiState
import app.services.ServiceItem
import uistate.ServicesUiState
import uistate.SettingsUiState

/**
 * isLoading is a plain Boolean rather than a MutableState, so writing it does not by itself
 * trigger recomposition of any composable that reads it.
 */
class SettingsActivity : BaseActivity() {    private var isLoading: Boolean = false
    /**
     * Being lateinit, reading this before it is assigned throws
     * UninitializedPropertyAccessException, so it must be set before any code reads it.
     */
    private lateinit var settingsState: MutableState<SettingsUiState>
    /**
     * Starts false; because the field is a var, assigning a new holder leaves composables that
     * captured the old holder reading stale state, so change the value rather than the holder.
     */
    private var showLogoutDialog: MutableState<Boolean> = mutableStateOf(false)
    /**
     * Starts as an empty string; updates through value notify Compose readers.
     */
    private var errorMessage: MutableState<String> = mutableStateOf("")
    /**
     * Same lateinit rule as settingsState: it must be assigned before its first read.
     */
    private lateinit var secondaryAdminState: MutableState<SecondaryAdminUiState>
    /**
     * Starts false and, like the other holders, recomposes readers when its value changes.
     */
    private var isSaving: MutableState<Boolean> = mutableStateOf(false)
}

/*
 * Holds the screen state of a settings activity as Compose MutableState fields, each given a
 * default when the activity object is constructed, next to a CacheStore reference that is assigned
 * later.
 */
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

/**
 * Extends BaseActivity, and all state lives in instance fields, so it lasts only as long as this
 * activity object.
 */
class SettingsActivity : BaseActivity() {
    /**
     * Declared lateinit, so any read before it is assigned throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var runtimeState: CacheStore
    /**
     * Composables that read value here recompose when value changes; because the field is var,
     * assigning a new MutableState instead of setting value would not notify readers holding the
     * old one.
     */
    private var settingsState: MutableState<SettingUiModel> = mutableStateOf(SettingUiModel())
    /**
     * Every Boolean flag from here down starts false.
     */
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
    private var showDiscardDialog: MutableState<Boolean> = mutableStateOf(false)
    private var showAddAdminDialog: MutableState<Boolean> = mutableStateOf(false)
}

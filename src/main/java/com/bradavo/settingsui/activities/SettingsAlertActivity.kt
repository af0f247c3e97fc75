/*
 * Shows a Compose screen of alert settings grouped by category and keeps it in step with
 * NotificationViewModel. onCreate sets the content and starts collectors on the view model's
 * enabled-list, reset and update flows. Each collector maps Loading, Error and Success onto shared
 * mutable states: the progress dialog, the error dialog and the settings model. AlertPage reads
 * these states and recomposes when they change. onStart re-reads the system notification
 * permission and, when allowed and online, requests the list. Toggles go straight to the view
 * model, except switching VPN detection on, which first waits for confirmation.
 */
package com.bradavo.settingsui.activities

import android.content.Intent
import android.graphics.Color as AndroidColor
import android.os.Bundle
import android.provider.Settings
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.app.NotificationManagerCompat
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.res.common.CommonStringIds
import app.network.error.Result
import resources.ColorIds
import app.res.dimens.StringIds
import app.services.SettingsAlertUiModel
import app.settings.NotificationViewModel
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import settings.model.AlertEnabledResponse
import settings.model.AlertTypesUpdateSettings
import settingsui.AlertsSettingsUi

@OptIn(ExperimentalComposeUiApi::class)
class SettingsAlertActivity : com.bradavo.baseui.activities.BaseActivity() {
    /**
     * These flags are written by the flow collectors and onStart and read by AlertPage, so any
     * change recomposes the screen.
     */
    private var showErrorDialog = mutableStateOf(false)
    private var showLoading = mutableStateOf(false)
    private var showPendingDialog = mutableStateOf(false)

    private var errorMessage = mutableStateOf("")

    private val viewModel: NotificationViewModel by viewModels()
    private lateinit var appService: CacheStore

    /**
     * Built once at construction, so isVendorDevice keeps the value ssoState had then; the
     * collector later replaces only notificationList.
     */
    private var settingsState: MutableState<SettingsAlertUiModel> =
        mutableStateOf(
            SettingsAlertUiModel(
                isVendorDevice = ssoState.value,
            ),
        )

    /**
     * Mirrors whether the system lets this app post notifications; refreshed in every onStart, so
     * it follows changes made in system settings.
     */
    private var notificationsEnabled = mutableStateOf(false)

    @Composable
    fun AlertPage() {
        val context = LocalContext.current
        (application as IBradavoApplication).logger().log("notification Checking", "Message $notificationsEnabled")
        // Holds the VPN detection change awaiting confirmation; remember keeps it across
        // recompositions, and a cancelled change stays here until the next pending toggle
        // overwrites it.
        val enabledChange: MutableState<AlertTypesUpdateSettings?> = remember { mutableStateOf(null) }

        // The brand color is made by parsing the string returned by getAppName() with parseColor.
        val brandColor = Color(AndroidColor.parseColor(getAppName()))
        AlertsSettingsUi(
            cancelColor = brandColor,
            isOn = false,
            passcodeEnabled = notificationsEnabled.value,
            notificationsList = settingsState.value.groupByCategory(),
            onBack = {
                onBackPressedDispatcher.onBackPressed()
            },
            onChanged = {
                // Turning VPN detection on needs confirmation before it is saved
                if (it.operation == "vpn_detection" && it.isEnabled.toBoolean()) {
                    enabledChange.value = it
                    showPendingDialog.value = true
                } else {
                    // Every other change, including turning VPN detection off, is sent at once;
                    // its outcome arrives through updateEnabledFlow.
                    viewModel.updateEnabledAlertsWithSettings(it)
                }
            },
            onClickReset = {
                viewModel.resetNotificationDefaults()
            },
            onPasscodeChanged = {
                val intent =
                    Intent()
                        .apply {
                            // Opens the system notification page for this app; returning runs
                            // onStart, which re-reads the permission and reloads the list.
                            action = Settings.ACTION_APP_NOTIFICATION_SETTINGS
                            putExtra(Settings.EXTRA_APP_PACKAGE, context.packageName)
                        }
                context.startActivity(intent)
            },
        )

        if (showErrorDialog.value) {
            // Both buttons only dismiss; the title falls back to the generic dialog title when the
            // brand name is empty.
            GenericDialog(
                title = getBrandName().ifEmpty { stringResource(StringIds.dialogTitle) },
                message = errorMessage.value,
                positiveButtonText = stringResource(StringIds.dialogPositiveButton),
                color = brandColor,
                onPositiveClick = {
                    showErrorDialog.value = false
                },
                onNegativeClick = {
                    showErrorDialog.value = false
                },
            )
        }

        if (showPendingDialog.value) {
            // Confirming sends the stored change to the view model; cancelling closes the dialog
            // without saving anything.
            GenericDialog(
                title = getBrandName().ifEmpty { stringResource(StringIds.dialogTitle) },
                message = stringResource(StringIds.vpnDetectionWarning),
                positiveButtonText = stringResource(StringIds.dialogPositiveButton),
                color = brandColor,
                onPositiveClick = {
                    enabledChange.value?.let { viewModel.updateEnabledAlertsWithSettings(it) }
                    showPendingDialog.value = false
                },
                onNegativeClick = {
                    showPendingDialog.value = false
                },
            )
        }

        if (showLoading.value) {
            // One progress dialog serves all three flows because they share showLoading.
            ProgressDialog(color = brandColor)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Each style uses the same scrim for light and dark themes, so the bars look the same
        // whatever the system theme.
        enableEdgeToEdge(
            statusBarStyle = 
                SystemBarStyle.auto(
                    resources.getColor(ColorIds.darkScrim),
                    resources.getColor(ColorIds.darkScrim),
                ),
            navigationBarStyle = 
                SystemBarStyle.auto(
                    resources.getColor(ColorIds.lightScrim),
                    resources.getColor(ColorIds.lightScrim),
                ),
        )

        val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
        // Runs after enableEdgeToEdge so its dark status bar icons are not replaced by that call's
        // own appearance setting.
        windowInsetsController.setAppearanceLightStatusBars(true)

        setContent {
            Surface(
                modifier =
                    Modifier
                        .fillMaxSize()
                        .semantics {
                            // Exposes Compose test tags as resource ids for UI automation; this
                            // property needs the ExperimentalComposeUiApi opt-in on the class.
                            testTagsAsResourceId = true
                        },
                color = MaterialTheme.colorScheme.background,
            ) {
                AlertPage()
            }
        }
        appService = (application as IBradavoApplication).getCacheStore()

        // Set before the first load, which onStart requests after onCreate returns.
        viewModel.setForceRefresh(getSsoState().value)

        // These collectors run in lifecycleScope, so they last until the activity is destroyed,
        // including while it is stopped.
        lifecycleScope.launch {
            viewModel.enabledListFlow.collect {
                // Any result that is not Success, Error or Loading clears both the progress and
                // error dialogs.
                if (it is Result.Success<*>) {
                    showLoading.value = false
                    // Only notificationList is replaced. copy keeps every other field, including
                    // the isBradavoDevice value set when the activity was constructed.
                    settingsState.value = settingsState.value.copy(notificationList = it.data as AlertEnabledResponse?)
                } else if (it is Result.Error) {
                    showLoading.value = false
                    showErrorDialog.value = true
                    errorMessage.value = mapGenericError(it.errorType, it.errorDesc)
                } else if (it is Result.Loading) {
                    showLoading.value = true
                } else {
                    showLoading.value = false
                    showErrorDialog.value = false
                }
            }
        }

        lifecycleScope.launch {
            viewModel.resetFlow.collect {
                if (it is Result.Success<*>) {
                    // A successful reset leaves showLoading set; it clears when the reload's
                    // Success or Error arrives on enabledListFlow.
                    viewModel.loadEnabledList()
                } else if (it is Result.Error) {
                    showLoading.value = false
                    showErrorDialog.value = true
                    errorMessage.value = mapGenericError(it.errorType, it.errorDesc)
                } else if (it is Result.Loading) {
                    showLoading.value = true
                } else {
                    showLoading.value = false
                    showErrorDialog.value = false
                }
            }
        }

        lifecycleScope.launch {
            viewModel.updateEnabledFlow.collect {
                if (it is Result.Success<*>) {
                    showLoading.value = false
                    // Unlike reset, success hides the progress dialog before reloading; the
                    // reload's own Loading shows it again.
                    viewModel.loadEnabledList()
                } else if (it is Result.Error) {
                    showLoading.value = false
                    showErrorDialog.value = true
                    errorMessage.value = mapGenericError(it.errorType, it.errorDesc)
                } else if (it is Result.Loading) {
                    showLoading.value = true
                } else {
                    showLoading.value = false
                    showErrorDialog.value = false
                }
            }
        }
    }

    override fun onStart() {
        notificationsEnabled.value =
            NotificationManagerCompat
                .from(this)
                .areNotificationsEnabled()
        // With notifications off, nothing loads and no error appears, so the list keeps its last
        // state; with no network, the no-connection error replaces the request.
        if (notificationsEnabled.value) {
            if (isNetworkAvailable) {
                viewModel.loadEnabledList()
            } else {
                showErrorDialog.value = true
                errorMessage.value = getString(CommonStringIds.noNetworkConnection)
            }
        }
        super.onStart()
    }
}

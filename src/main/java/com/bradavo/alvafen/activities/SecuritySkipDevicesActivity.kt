/*
 * Shows the devices that can be skipped and lets the user skip or unskip one device or all of
 * them. The screen's state lives in Compose MutableState fields on the activity. onCreate sets up
 * the system bars and the Compose content, starts three collectors on the view model's skip list,
 * set-all and set-one result flows, then requests the list. Each collector maps Loading, Success
 * and Error onto the loading flag, error dialog and list state that HomeWifiProtectIQPage reads. A
 * successful set-all or set-one change reloads the list, so the screen refreshes through the skip
 * list collector.
 */
package com.bradavo.alvafen.activities

import android.graphics.Color as AndroidColor
import android.os.Bundle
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import resources.StringResources
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import model.DashboardAvailabilityModel
import model.DashboardListModel
import app.network.error.Result
import com.bradavo.calixapp.CacheStore
import app.core.ICoreApplication
import resources.ColorIds
import app.res.dimens.StringIds
import network.security.ui.SecuritySkipDevicesUI
import androidx.compose.ui.graphics.toArgb
import app.security.model.SecuritySkipDevicesUiModel
import app.security.SkipStationViewModel

class SecuritySkipDevicesActivity : BaseActivity() {
    private val viewModel by viewModels<SkipStationViewModel>()
    /**
     * Screen model read by the composable. The skip list collector replaces skipDevices and
     * onStart replaces dashListModel, each through copy so the other fields are kept.
     */
    private var uiState: MutableState<SecuritySkipDevicesUiModel> = mutableStateOf(
        value = SecuritySkipDevicesUiModel()
    )
    private var showErrorDevice: MutableState<Boolean> = mutableStateOf(value = false)
    private var showConfirmationDialog: MutableState<Boolean> = mutableStateOf(value = false)
    private var showLoadingDialog: MutableState<Boolean> = mutableStateOf(value = false)
    private var errorMessage: MutableState<String> = mutableStateOf(value = "")
    private var confirmationMessage: MutableState<String> = mutableStateOf(value = "")
    /**
     * Run by the confirmation dialog's positive button. It is assigned just before the dialog is
     * shown and reset to a no-op after either button, so a later confirm cannot rerun an earlier
     * choice.
     */
    private var confirmAction: () -> Unit = {}
    /**
     * Run by the negative button; every assignment in this class sets it to a no-op.
     */
    private var cancelAction: () -> Unit = {}
    /**
     * Assigned in onCreate from the application, and read by HomeWifiProtectIQPage and onStart, so
     * both depend on onCreate having run first.
     */
    private lateinit var runtimeState: CacheStore

    @Composable
    fun HomeWifiProtectIQPage() {
        showErrorDevice = remember { showErrorDevice }
        showConfirmationDialog = remember { mutableStateOf(value = false) }
        // Starts true, unless an error is already flagged, so the progress dialog shows until the
        // first result from networkStateFlow.
        showLoadingDialog = remember { mutableStateOf(value = !showErrorDevice.value) }
        // The cached FEATURES entry is used only when it has the expected type; otherwise a
        // default model is used, and isZyxelDevice from it decides whether skip status is shown.
        val dashboardAvailability =
            if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                runtimeState.get("FEATURES") as DashboardAvailabilityModel
            } else {
                DashboardAvailabilityModel()
            }
        // appName is parsed as a color string such as "#FF0000"; parseColor throws
        // IllegalArgumentException for a string it cannot parse.
        val appColor = Color(AndroidColor.parseColor(appName))
        val state = uiState.value

        // toArgb returns an Int, so an opaque color such as 0xFFFF0000 is the negative Int -65536,
        // and toLong keeps that sign.
        SecuritySkipDevicesUI(
            color = appColor.toArgb().toLong(),
            onBack = { onBackPressedDispatcher.onBackPressed() },
            devicesByType = state.skipDevicesMap,
            categoryList = state.dashListItems,
            isAllSkipped = state.checkedState,
            onSkipAllChange = { isActivating ->
                if (isActivating) {
                    // Turning skip-all on waits for confirmation, while turning it off calls the
                    // view model at once.
                    confirmationMessage.value = getString(StringIds.skipAllConfirmation)
                    confirmAction = { viewModel.setAllSkipStatus(enabled = true) }
                    showConfirmationDialog.value = true
                } else {
                    viewModel.setAllSkipStatus(enabled = false)
                }
            },
            onIgnore = { item ->
                if (!item.skip) {
                    // Skipping a single device also waits for confirmation, but unskipping does
                    // not; a null mac is sent as an empty string.
                    confirmationMessage.value = getString(StringIds.skipDeviceConfirmation)
                    confirmAction =
                        { viewModel.setDeviceSkipStatus(enabled = true, item.mac.orEmpty()) }
                    showConfirmationDialog.value = true
                } else {
                    viewModel.setDeviceSkipStatus(enabled = false, item.mac.orEmpty())
                }
            },
            showSkipStatus = dashboardAvailability.isZyxelDevice
        )

        // The error dialog has only a positive button; both dismiss paths just clear the flag and
        // leave errorMessage as it was.
        if (showErrorDevice.value) {
            GenericDialog(
                title = brandName.ifEmpty { stringResource(StringIds.defaultDialogTitle) },
                message = errorMessage.value,
                positiveButtonText = stringResource(StringIds.dialogPositiveButton),
                color = Color(AndroidColor.parseColor(appName)),
                onPositiveClick = { showErrorDevice.value = false },
                onNegativeClick = { showErrorDevice.value = false }
            )
        }

        // Either button hides the dialog right away; the outcome of a confirmed change arrives
        // later through the set-all or set-one flow.
        if (showConfirmationDialog.value) {
            GenericDialog(
                title = brandName.ifEmpty { stringResource(StringIds.defaultDialogTitle) },
                message = confirmationMessage.value,
                positiveButtonText = stringResource(StringIds.dialogPositiveButton),
                negativeButtonText = stringResource(StringIds.dialogNegativeButton),
                color = Color(AndroidColor.parseColor(appName)),
                onPositiveClick = {
                    confirmAction()
                    confirmAction = {}
                    cancelAction = {}
                    showConfirmationDialog.value = false
                },
                onNegativeClick = {
                    cancelAction()
                    confirmAction = {}
                    cancelAction = {}
                    showConfirmationDialog.value = false
                }
            )
        }

        // Even when not loading, keep the progress dialog up while any skip status update is pending.
        if (showLoadingDialog.value.not()) {
            // featureFlags values are loading flags, so any true value keeps the dialog up; for
            // example {a=false, b=true} shows it and {a=false} does not.
            val hasPendingOps = viewModel.featureFlags
                .filterValues { isLoading -> isLoading }.isNotEmpty()
            if (hasPendingOps) ProgressDialog(color = Color(AndroidColor.parseColor(appName)))
        } else {
            ProgressDialog(color = Color(AndroidColor.parseColor(appName)))
        }
    }

    /**
     * Only the list load checks isNetworkAvailable here; the skip changes from the UI go straight
     * to the view model.
     */
    fun fetchSkipList() {
        if (isNetworkAvailable()) {
            viewModel.loadSkipList()
        } else {
            showErrorDevice.value = true
            errorMessage.value = getString(StringResources.noNetworkMessage)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // The cast needs the application to implement ICoreApplication, otherwise it throws
        // ClassCastException.
        runtimeState = (application as ICoreApplication).cacheStore
        // The same color is given for the light and dark scrim, so the bars look the same whether
        // the system is in light or dark mode.
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.light(
                resources.getColor(ColorIds.navigationBarColor),
                resources.getColor(ColorIds.navigationBarColor)
            ),
            statusBarStyle = SystemBarStyle.light(
                resources.getColor(ColorIds.statusBarColor),
                resources.getColor(ColorIds.statusBarColor)
            )
        )
        // Forces dark status bar icons so they stay readable on the light status bar color.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

        setContent {
            // testTagsAsResourceId exposes Compose test tags as resource ids, so view-based UI
            // tests can find the nodes.
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background
            ) { HomeWifiProtectIQPage() }
        }

        lifecycleScope.launch {
            // Collects for as long as the lifecycle scope lives. Success replaces only skipDevices
            // in uiState; Error turns the loading dialog off and shows the mapped message.
            viewModel.getSkipListFlow().collect { response ->
                when (response) {
                    is Result.Success -> {
                        showLoadingDialog.value = false
                        uiState.value = uiState.value.copy(skipDevices = response.data)
                    }

                    is Result.Error -> {
                        showLoadingDialog.value = false
                        showErrorDevice.value = true
                        errorMessage.value = mapGenericError(response.errorType, response.errorDesc)
                    }

                    is Result.Loading -> {
                        showLoadingDialog.value = true
                    }

                    else -> showErrorDevice.value = false
                }
            }
        }

        lifecycleScope.launch {
            // A successful set-all does not touch uiState itself. It calls loadSkipList, and the
            // skip list collector shows the new list and clears the loading flag when that load
            // finishes.
            viewModel.getSetAllFlow().collect { response ->
                when (response) {
                    is Result.Success -> viewModel.loadSkipList()
                    is Result.Error -> {
                        showLoadingDialog.value = false
                        showErrorDevice.value = true
                        errorMessage.value = mapGenericError(response.errorType, response.errorDesc)
                    }

                    is Result.Loading -> {
                        showLoadingDialog.value = true
                    }

                    else -> showErrorDevice.value = false
                }
            }
        }

        lifecycleScope.launch {
            // Handled the same way as the set-all flow, but for a change to a single device.
            viewModel.getSetParticularFlow().collect { response ->
                when (response) {
                    is Result.Success -> viewModel.loadSkipList()
                    is Result.Error -> {
                        showLoadingDialog.value = false
                        showErrorDevice.value = true
                        errorMessage.value = mapGenericError(response.errorType, response.errorDesc)
                    }

                    is Result.Loading -> {
                        showLoadingDialog.value = true
                    }

                    else -> showErrorDevice.value = false
                }
            }
        }
        // Called after the collectors start, so without a network the error they would clear on
        // the flows' first value stays flagged for the first frame.
        fetchSkipList()
    }

    override fun onStart() {
        // Runs on every start, before super.onStart, so categories cached while another screen was
        // in front are picked up when the user returns.
        uiState.value = uiState.value.copy(
            dashListModel = if (runtimeState.get("DEVICE_CATEGORIES") is DashboardListModel) {
                runtimeState.get("DEVICE_CATEGORIES") as DashboardListModel
            } else DashboardListModel()
        )
        super.onStart()
    }
}

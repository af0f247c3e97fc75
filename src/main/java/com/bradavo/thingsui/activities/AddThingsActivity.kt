/*
 * Shows the router's primary Wi-Fi name and password and lets the user start WPS pairing. The
 * start button is locked for two minutes after each pairing window opens. onStart reads cached
 * feature flags and then asks WpsViewModel for the primary SSID. Three collectors started in
 * onCreate turn the view model's Result flows into Compose state. A successful SSID load decides
 * whether the password and WPS sections show and may request the WPS status, whose start time sets
 * how long the button stays disabled. The states uiState, loading, showError and errorMessage are
 * written by those collectors and read by AddThingsPage.
 */
package com.bradavo.thingsui.activities

import android.graphics.Color.parseColor
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import resources.StringResources
import app.device.WpsViewModel
import app.network.error.Result
import peopleres.ColorRes
import resources.StringRes
import app.things.AddThingsUiModel
import app.model3.WpsSummaryModel
import model2.RouterSsidPrimaryResponse
import app.things.ui.AddThingsContent
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardAvailabilityModel
import model.DashboardRouterMapModel
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch

/**
 * Displays device onboarding information and handles WPS pairing flows.
 */
class AddThingsActivity : BaseActivity() {
    /**
     * Obtained through viewModels(), so it is kept across configuration changes while the
     * collectors below are launched again in each onCreate.
     */
    private val viewModel: WpsViewModel by viewModels()
    /**
     * Assigned in onCreate and read in onStart, so it relies on onCreate running first; a lateinit
     * read before assignment throws.
     */
    private lateinit var runtimeState: CacheStore
    /**
     * Built at construction and replaced in onCreate. Later updates either copy it into a new
     * value or write fields on the current object.
     */
    private var uiState = mutableStateOf(AddThingsUiModel(isBradavoDevice = ssoState.value))
    private var showError = mutableStateOf(false)
    private var loading = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")
    /**
     * Run by the dialog buttons. Each click runs one of them and then resets both to empty
     * lambdas, so a stored action fires at most once.
     */
    private var onCancel = fun() {}
    private var onConfirm = fun() {}
    private var passwordVisible = mutableStateOf(false)
    private var routerMap = DashboardRouterMapModel()
    private var deviceId = ""

    /**
     * Called from every onStart, so returning to the activity reloads the SSID. With no network it
     * shows the error dialog and does not call the view model.
     */
    private fun loadDevice() {
        // orEmpty gives "" when the extra is missing.
        deviceId = intent.getStringExtra("DEVICE_ID").orEmpty()
        if (isNetworkAvailable()) {
            viewModel.loadPrimarySsid()
        } else {
            showError.value = true
            errorMessage.value = getString(StringResources.noNetworkMessage)
        }
    }

    @Composable
    fun AddThingsPage() {
        showError = remember { showError }
        loading = remember { loading }
        // The key is compared with equals, so every new uiState value that differs from the last
        // one hides the password again.
        LaunchedEffect(uiState.value) {
            passwordVisible.value = false
        }
        // Both fall back to "" until an SSID response with a primary entry arrives.
        val routerSsid = uiState.value.routerSsidPrimaryResponseModel?.primary?.ssid.orEmpty()
        val routerPassword = uiState.value.routerSsidPrimaryResponseModel?.primary?.password.orEmpty()
        // parseColor throws for strings it cannot parse, so appName must hold a colour string such
        // as "#RRGGBB".
        val brandColor = Color(parseColor(appName))
        AddThingsContent(
            color = brandColor,
            ssid = routerSsid,
            password = routerPassword,
            onCancelClick = { onBackPressedDispatcher.onBackPressed() },
            onStart = {
                viewModel.startWps(uiState.value.routerId)
            },
            showPasswordFields = uiState.value.isShowPassword,
            showSetup = uiState.value.isShowWPS,
            passwordVisible = passwordVisible.value,
            startEnabled = uiState.value.isEnabledButton,
            onTogglePasswordVisibility = {
                passwordVisible.value = !passwordVisible.value
            }
        )
        // The dialog stays up until a button clears showError. The positive button runs onCancel
        // and the negative button runs onConfirm.
        if (showError.value) {
            GenericDialog(
                title = brandName.ifEmpty { stringResource(StringRes.dialogTitle) },
                message = errorMessage.value,
                positiveButtonText = stringResource(StringRes.okButton),
                color = brandColor,
                onPositiveClick = {
                    onCancel()
                    onCancel = {}
                    onConfirm = {}
                    showError.value = false
                },
                onNegativeClick = {
                    onConfirm()
                    onCancel = {}
                    onConfirm = {}
                    showError.value = false
                }
            )
        }
        // Drawn after the content, so the progress dialog sits over it while any request is
        // loading.
        if (loading.value) ProgressDialog(color = brandColor)
    }


    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Rebuilt here so that isBradavoDevice takes the value ssoState has when onCreate runs.
        uiState = mutableStateOf(AddThingsUiModel(isBradavoDevice = ssoState.value))

        // The same colour is passed for both the light and dark navigation bar styles.
        enableEdgeToEdge(navigationBarStyle = SystemBarStyle.auto(resources.getColor(ColorRes.systemBar), resources.getColor(ColorRes.systemBar)))
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = (true)
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics(mergeDescendants = false) {
                        isTraversalGroup = true
                    },
                color = MaterialTheme.colorScheme.background,
            ) { AddThingsPage() }
        }
        // The cast throws ClassCastException if the application does not implement
        // IBradavoApplication.
        runtimeState = (this.application as IBradavoApplication).cacheStore
        routerMap =
            if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel) {
                runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
            } else {
                DashboardRouterMapModel()
            }
        viewModel.setRefreshEnabled(ssoState.value)
        // The router id becomes "" when the map holds no routers, as on the things page.
        uiState.value.routerId = routerMap.routers.firstOrNull()?.getRouterId().orEmpty()

        // coroutines
        lifecycleScope.launch {
            // Each collector runs in lifecycleScope until the activity is destroyed. Every update
            // flips loading and feeds the states AddThingsPage reads.
            viewModel.primarySsid.collect { uiRunTimeState ->
                when (uiRunTimeState) {
                    is Result.Loading -> {
                        loading.value = true
                    }

                    is Result.Success -> {
                        loading.value = false
                        // copy gives Compose a new value. The two flags below are then written
                        // onto that new object, not through another copy.
                        uiState.value = uiState.value.copy(
                            routerSsidPrimaryResponseModel = uiRunTimeState.data as RouterSsidPrimaryResponse?
                        )
                        // Any encryptType other than "0", including null when there is no primary
                        // entry, shows the password fields.
                        uiState.value.isShowPassword =
                            uiState.value.routerSsidPrimaryResponseModel?.primary?.encryptType != "0"
                        // "6" hides the WPS section in all cases. Any other type shows it only
                        // when the cached features have wps set to true; a null wps counts as
                        // false.
                        uiState.value.isShowWPS =
                            when (uiState.value.routerSsidPrimaryResponseModel?.primary?.encryptType) {
                                "6" -> false
                                else -> {
                                    uiState.value.featuresResponse.wps == true
                                }
                            }
                        // Reads featuresResponse, which onStart sets before loadDevice, so the
                        // status fetch depends on that order.
                        if (uiState.value.featuresResponse.wps == true) {
                            viewModel.fetchWpsStatus(uiState.value.routerId)
                        }
                    }

                    is Result.Error -> {
                        loading.value = false
                        showError.value = true
                        errorMessage.value = mapGenericError(
                            uiRunTimeState.errorType,
                            uiRunTimeState.errorDesc
                        )
                    }

                    else -> {
                        loading.value = false
                        showError.value = false
                    }
                }
            }

        }
        lifecycleScope.launch {
            viewModel.wpsGetResult.collect { uiRunTimeState ->
                when (uiRunTimeState) {
                    is Result.Loading -> {
                        loading.value = true
                    }

                    is Result.Success -> {
                        loading.value = false
                        uiState.value = uiState.value.copy(
                            wpsSummaryModel = uiRunTimeState.data as WpsSummaryModel?
                        )
                        // A missing start time becomes 0, so the difference is far past 120000 and
                        // the button is enabled at once.
                        val otpStartTime = uiState.value.wpsSummaryModel?.getStarted() ?: 0L
                        val currentTime = System.currentTimeMillis()
                        // Example: a window started 30000 ms ago disables the button, and the
                        // timer below re-enables it after 120000 − 30000 = 90000 ms.
                        if (currentTime - otpStartTime < 120000L) {
                            uiState.value = uiState.value.copy(
                                isEnabledButton = false
                            )
                            // Runs as a separate coroutine in lifecycleScope, so it is cancelled
                            // with the activity and does not block this collector.
                            lifecycleScope.launch {
                                delay(120000L - (currentTime - otpStartTime))
                                uiState.value = uiState.value.copy(
                                    isEnabledButton = true
                                )
                            }
                        } else {
                            uiState.value = uiState.value.copy(
                                isEnabledButton = true
                            )
                        }
                    }

                    is Result.Error -> {
                        // A failed status fetch shows no dialog and leaves the start button
                        // enabled.
                        loading.value = false
                        showError.value = false
                        uiState.value = uiState.value.copy(
                            isEnabledButton = true
                        )
                    }

                    else -> {
                        loading.value = false
                        showError.value = false
                    }
                }
            }

        }
        lifecycleScope.launch {
            viewModel.wpsStartResult.collect { uiRunTimeState ->
                when (uiRunTimeState) {
                    is Result.Loading -> {
                        loading.value = true
                    }

                    is Result.Success -> {
                        // After a successful start the button is disabled for the full 120000 ms,
                        // without reading a start time from the server.
                        loading.value = false
                        uiState.value = uiState.value.copy(
                            isEnabledButton = false
                        )
                        lifecycleScope.launch {
                            delay(120000L)
                            uiState.value = uiState.value.copy(
                                isEnabledButton = true
                            )
                        }
                    }

                    is Result.Error -> {
                        loading.value = false
                        showError.value = true
                        errorMessage.value = mapGenericError(
                            uiRunTimeState.errorType,
                            uiRunTimeState.errorDesc
                        )
                    }

                    else -> {
                        loading.value = false
                        showError.value = false
                    }
                }
            }

        }

    }


    /**
     * Features are copied into uiState before loadDevice because the SSID success handler reads
     * featuresResponse.wps to choose the WPS section and the status fetch.
     */
    override fun onStart() {
        uiState.value = uiState.value.copy(
            featuresResponse = if (this.runtimeState.get("FEATURES") is DashboardAvailabilityModel) {
                this.runtimeState.get("FEATURES") as DashboardAvailabilityModel
            } else {
                DashboardAvailabilityModel()
            }
        )
        loadDevice()
        super.onStart()
    }

}

/*
 * Shows and edits the primary Wi-Fi settings in a Compose screen, driven by flows exposed by
 * SetupPrimaryWifiViewModel. onCreate sets the content and starts initSetupPage, which runs five
 * collectors at the same time: connection state, router map, Wi-Fi profile, device encryption data
 * and features. Every collector writes the same activity-level flags (showSpinner, showError,
 * errorMessage), so whichever emits last decides what the screen shows. Error branches replace
 * retryAction so the retry button calls viewModelOf.onRetry. User edits and loaded values all go
 * into networkEdit in the view model, always as a fresh copy of the whole state.
 */
package com.bradavo.home.activities.scandevice

import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.collectAsState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import app.home.NetworkEditState
import app.network.error.Result
import resources.StringResources
import app.uimodel.SetupPrimaryWifiUiModel
import app.theme.LocalAppColors
import kotlinx.coroutines.delay
import kotlinx.coroutines.launch
import model.DashboardAvailabilityModel as FeaturesResponse

class SetupPrimaryWifi : BaseActivity() {
    /**
     * The view model holds networkEdit and uiModel, so edits live there rather than in this
     * activity.
     */
    private val viewModelOf: SetupPrimaryWifiViewModel by viewModels()
    /**
     * Each read goes through to the view model, so assigning .value here updates the view model's
     * state object.
     */
    val networkEdit: MutableState<NetworkEditState> get() = viewModelOf.networkEdit
    private val uiModel: MutableState<SetupPrimaryWifiUiModel> get() = viewModelOf.uiModel
    /**
     * These flags are shared by all collectors and passed as holders to the screen, which reads
     * them on recomposition.
     */
    private val showError = mutableStateOf(false)
    private val errorMessage = mutableStateOf("")
    private val showSpinner = mutableStateOf(false)
    private val showSatelliteDialog = mutableStateOf(false)
    /**
     * Assigned only in the features success branch, just before it is read.
     */
    private lateinit var featuresResponse: FeaturesResponse

    private lateinit var runtimeState: CacheStore

    // Action run when the user retries after the error state is shown
    private var retryAction: () -> Unit = {}

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContent {
            Surface(
                modifier = Modifier.fillMaxSize().semantics { testTagsAsResourceId = true },
                color = LocalAppColors.current.background
            ) {
                // The redesign entry point only delegates to composeSetupScreen.
                composeSetupScreenRedesign()
            }
        }

        // initSetupPage only launches child coroutines and returns at once; they are bound to
        // lifecycleScope and cancelled with the activity.
        lifecycleScope.launch { initSetupPage() }
    }

    suspend fun initSetupPage() {
        // Each collector needs its own coroutine because collect suspends for as long as its flow
        // runs, so calling them in sequence would block the later ones.
        lifecycleScope.launch { observeState() }
        lifecycleScope.launch { observeRouterMap() }
        lifecycleScope.launch { observeProfile() }
        lifecycleScope.launch { observeDevice() }
        lifecycleScope.launch { observeFeatures() }
    }

    /**
     * Compose content for the setup screen.
     */
    @Composable
    fun composeSetupScreen() {
        // collectAsState makes the screen recompose on each state emission, while the MutableState
        // holders are handed over as objects so the screen sees their current values.
        SetupPrimaryWifiScreen(
            networkEdit = networkEdit,
            uiModel = uiModel,
            uiState = viewModelOf.state.collectAsState().value,
            onSsidChange = ::updateSsid,
            onSsid2Change = ::updateSsid2,
            onPasswordChange = ::updatePassword,
            onDoneClick = ::onDoneClick,
            onRetryClick = { retryAction() },
            isShowError = showError,
            errorMessage = errorMessage,
            isShowSpinner = showSpinner,
            isShowSatelliteDialog = showSatelliteDialog
        )
    }

    @Composable
    fun composeSetupScreenRedesign() {
        composeSetupScreen()
    }

    // Event Handlers

    private fun updateSsid(value: String) {
        // copy builds a new NetworkEditState, so Compose observes a changed value and recomposes.
        viewModelOf.networkEdit.value = viewModelOf.networkEdit.value.copy(ssid = value)
    }

    private fun updateSsid2(value: String) {
        viewModelOf.networkEdit.value = viewModelOf.networkEdit.value.copy(ssid2 = value)
    }

    private fun updatePassword(value: String) {
        viewModelOf.networkEdit.value = viewModelOf.networkEdit.value.copy(password = value)
    }

    /**
     * The secondary values sent to the view model come from the ssid2 and password fields of the
     * current edit state.
     */
    private fun onDoneClick() {
        viewModelOf.onDoneClick(
            secondarySsid = networkEdit.value.ssid2,
            secondaryPassword = networkEdit.value.password
        )
    }

    /**
     * Delegates to errorMessageFor, the same mapping the profile and device collectors use.
     */
    private fun routerMapErrorMessage(code: Int, message: String?): String {
        return errorMessageFor(code, message)
    }

    /**
     * Called from the features error branch; it shows the error and sets the mapped message.
     */
    private fun handleSaveError(code: Int, message: String?) {
        showError.value = true
        errorMessage.value = errorMessageFor(code, message)
    }

    suspend fun observeState() {
        // True clears any error; false shows the no-connection message with a retry.
        viewModelOf.state.collect { success ->

            if (success) {
                errorMessage.value = ""
                showError.value = false
            } else {
                // Suspends only this collector for 100 ms before the error is shown; other
                // collectors keep running.
                delay(100)
                retryAction = { viewModelOf.onRetry() }
                errorMessage.value = getString(StringResources.no_connection_message)
                showError.value = true
            }
        }
    }

    suspend fun observeRouterMap() {
        viewModelOf.getRouter().collect { result ->
            when (result) {
                is Result.Success -> {
                    showSpinner.value = false

                    (application as IBradavoApplication).cacheStore().put("ROUTER_MAP", result.data() as Any)

                    result.data()?.let {

                        // place is set only when at least one router exists, taken from the first
                        // one; for routers [A with serial X, B], place becomes X, or "" if the
                        // serial is null.
                        if (it.routers()?.isNotEmpty() == true) {
                            viewModelOf.networkEdit.value = viewModelOf.networkEdit.value.copy(
                                place = result.data()?.routers()?.get(0)?.fsanSerialNumber() ?: "",
                                securityType = uiModel.value.resolveSelectedSsid()
                            )
                        }
                    }
                    // Cached results still fill the form, but the user also gets a notice that the
                    // data is cached.
                    if (result.cached()) showMessage(getString(StringResources.cached_data_message))
                }
                is Result.Error -> {
                    showSpinner.value = false
                    retryAction = { viewModelOf.onRetry() }
                    showError.value = true
                    errorMessage.value = routerMapErrorMessage(result.code(), result.message())
                }
                is Result.Loading -> showSpinner.value = true
                else -> showError.value = false
            }
        }
    }

    suspend fun observeProfile() {
        viewModelOf.getWifiProfile().collect { result ->
            when (result) {
                is Result.Success -> {
                    showSpinner.value = false
                    // The profile goes into uiModel first, so resolveSelectedSsid below already
                    // sees it.
                    uiModel.value = uiModel.value.copy(
                        routerSsidResponse = result.data()
                    )
                    // This is where runtimeState is assigned. The application must implement
                    // IBradavoApplication or this cast throws.
                    runtimeState = (application as IBradavoApplication).cacheStore()

                    // A missing primary entry or field gives an empty string, and this replaces
                    // whatever ssid and password the user had typed.
                    viewModelOf.networkEdit.value = viewModelOf.networkEdit.value.copy(
                        ssid = result.data()?.primary()?.ssid()?.toString() ?: "",
                        password = result.data()?.primary()?.password()?.toString() ?: "",
                        securityType = uiModel.value.resolveSelectedSsid()
                    )
                }
                is Result.Error -> {
                    showSpinner.value = false
                    retryAction = { viewModelOf.onRetry() }
                    showError.value = true
                    errorMessage.value = errorMessageFor(result.code(), result.message())
                }
                is Result.Loading -> showSpinner.value = true
                else -> showError.value = false
            }
        }
    }

    suspend fun observeDevice() {
        viewModelOf.getDevice().collect { result ->
            when (result) {
                is Result.Success -> {
                    showSpinner.value = false

                    // 1. Update Ui model
                    uiModel.value = uiModel.value.copy(
                        routerEncryptionTypeResponse = result.data()
                    )

                    viewModelOf.networkEdit.value = viewModelOf.networkEdit.value.copy(
                        securityType = uiModel.value.resolveSelectedSsid()
                    )
                }
                is Result.Error -> {
                    showSpinner.value = false
                    retryAction = { viewModelOf.onRetry() }
                    showError.value = true
                    errorMessage.value = errorMessageFor(result.code(), result.message())
                }
                is Result.Loading -> showSpinner.value = true
                else -> showError.value = false
            }
        }
    }

    suspend fun observeFeatures() {
        viewModelOf.getFeatures().collect { result ->
            when (result) {
                is Result.Success -> {
                    showSpinner.value = false

                    // A satellite response opens the satellite dialog instead of moving on; any
                    // other response goes straight to the home page.
                    featuresResponse = result.data() as FeaturesResponse
                    if (featuresResponse.isSatellite()) {
                        showSatelliteDialog.value = true
                    } else {
                        // setPackage limits the implicit intent to activities in this app's own
                        // package.
                        startActivity(Intent("com.bradavo.home.HOME_PAGE").setPackage(packageName))
                    }
                }
                is Result.Error -> {
                    showSpinner.value = false
                    retryAction = { viewModelOf.onRetry() }
                    // Unlike the other collectors, the message here is set through
                    // handleSaveError, which applies the same errorMessageFor mapping.
                    handleSaveError(result.code(), result.message())
                }
                is Result.Loading -> showSpinner.value = true
                else -> showError.value = false
            }
        }
    }
}

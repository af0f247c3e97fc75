/*
 * Shows the details of one device, named by the "DEVICE_ID" intent extra, and lets the user pick a
 * new category for it. onCreate sets the Compose content, takes the cache store from the
 * application and starts two collectors, one on the view model's deviceInfo flow and one on its
 * deviceTypeUpdate flow. These collectors write into Compose state fields that AdditionDetailsPage
 * reads, so the dialogs and details redraw when results arrive. onStart calls loadDevice on every
 * start, and a successful type change reloads the device through the same deviceInfo path.
 */
package com.bradavo.thingsui.activities

import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.lifecycle.lifecycleScope
import app.device.DeviceInfoViewModel
import app.model3.DeviceEntity
import app.network.error.Result
import app.things.AdditionalDetailsUiModel
import app.things.ui.AdditionalDetailsUi
import resources.StringResources
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.baseui.activities.BaseActivity
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import model.DashboardListModel
import peopleres.ColorRes
import resources.StringRes

class AdditionalDetailsActivity : BaseActivity() {

    private val viewModel: DeviceInfoViewModel by viewModels()
    /**
     * Assigned in onCreate from the application; AdditionDetailsPage reads the category list from
     * it.
     */
    private lateinit var runtimeState: CacheStore
    // Made on first use, once the application is attached (getSsoState reads it).
    private val uiState by lazy {
        mutableStateOf(
            AdditionalDetailsUiModel(
                isBradavoDevice = getSsoState().value
            )
        )
    }
    /**
     * Drives GenericDialog, which shows both error text and the success message after a type
     * change.
     */
    private var hasError = mutableStateOf(false)
    private var loading = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")
    /**
     * One-shot dialog button callbacks; both are reset to no-ops after either button is clicked.
     */
    private var primaryBtnAction: () -> Unit = {}
    private var secondaryBtnAction: () -> Unit = {}
    /**
     * Category name of the current device type, recomputed on each composition and compared with
     * the user's choice.
     */
    private var selectedValue = mutableStateOf("")
    lateinit var dashboardList: DashboardListModel
    /**
     * Set in loadDevice and reused to reload the device after a successful type update.
     */
    private var deviceId = ""


    @Composable
    fun AdditionDetailsPage() {
        // These remember calls keep the field state objects across recompositions, so writes
        // from onStart and the collectors show here.
        hasError = remember { hasError }
        loading = remember { loading }
        // The DashboardListModel the cache holds under "DEVICE_CATEGORIES", or an empty one; read
        // again on every recomposition.
        dashboardList = runtimeState.get("DEVICE_CATEGORIES") as? DashboardListModel ?: DashboardListModel()
        // When no device details or no type are loaded yet, this falls back to "" so the picker
        // starts with no value.
        selectedValue.value = uiState.value.thingsDeviceDetails?.type?.let { type ->
            uiState.value.getCategoryName(
                this,
                dashboardList.categories,
                type
            )
        } ?: ""

        AdditionalDetailsUi(
            detailsList = uiState.value.getDetailsMap(this),
            categories = uiState.value.getCategoryNames(this, dashboardList.categories).toMutableList(),
            onDeviceChanged = { selectedType ->
                // The type can't be changed while the first router doesn't report "GOOD"
                if (uiState.value.routerMapResponse.routers.isNotEmpty() &&
                    uiState.value.routerMapResponse.routers[0].status != "GOOD"
                ) {
                    hasError.value = true
                    errorMessage.value = getString(StringRes.routerStatusError)
                    primaryBtnAction = {
                        hasError.value = false
                    }
                } else {
                    // Skips the network call when the chosen name equals the current one.
                    // Otherwise the name is mapped back to its category id with getCategoryId.
                    // This step expects device details with a deviceId to be loaded.
                    if (selectedValue.value != selectedType) {
                        viewModel.updateDeviceType(
                            uiState.value.thingsDeviceDetails?.deviceId!!,
                            uiState.value.getCategoryId(this, dashboardList.categories, selectedType).toString()
                        )
                    }
                }
            },
            initialValue = selectedValue.value,
            onBackClick = {
                onBackPressedDispatcher.onBackPressed()
            }
        )
        // The title falls back to the default title string when the brand name is empty. The
        // colour string from getAppName goes through parseColor, which throws on a string it can't
        // parse. Each button runs its stored action, clears both actions and closes the dialog.
        if (hasError.value) {
                GenericDialog(
                    title = getBrandName().ifEmpty { stringResource(StringRes.defaultTitle) },
                    message = errorMessage.value,
                    positiveButtonText = stringResource(StringRes.primaryButton),
                    color = Color(android.graphics.Color.parseColor(getAppName())),
                    onPositiveClick = {
                        primaryBtnAction()
                        primaryBtnAction = {}
                        secondaryBtnAction = {}
                        hasError.value = false
                    },
                    onNegativeClick = {
                        secondaryBtnAction()
                        primaryBtnAction = {}
                        secondaryBtnAction = {}
                        hasError.value = false
                    }
                )
        }

        // Shown while either flow last reported Loading.
        if (loading.value) {
            ProgressDialog(Color(android.graphics.Color.parseColor(getAppName())))
        }
    }

    private fun loadDevice() {
        // toString on a missing extra gives the text "null", and that value is what is passed on
        // as the id.
        deviceId = intent.getStringExtra("DEVICE_ID").toString()
        // Offline, the network error dialog is shown and the view model is not called.
        if (isNetworkAvailable()) {
            viewModel.loadDeviceInfo(deviceId)
        } else {
            hasError.value = true
            errorMessage.value = getString(StringResources.networkUnavailable)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(ColorRes.scrimLight),
                resources.getColor(ColorRes.scrimLight),
            ),
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(ColorRes.scrimDark),
                resources.getColor(ColorRes.scrimDark),
            )
        )
        setContent {
            Surface(
                modifier = Modifier.fillMaxSize().semantics {
                    // Exposes Compose test tags as resource ids so UI test tools can find the
                    // nodes.
                    testTagsAsResourceId = true
                },
                color = MaterialTheme.colorScheme.background
            ) {
                AdditionDetailsPage()
            }
        }
        runtimeState = (application as IBradavoApplication).getCacheStore()

        // Refresh is enabled in the view model only when the SSO state is true.
        viewModel.setRefreshEnabled(getSsoState().value)
        lifecycleScope.launch {
            // Success stores the loaded entity in uiState through copy, which recomposes the page.
            // Error shows the mapped message, and Loading shows the progress dialog. Any other
            // result clears both the progress and error flags.
            viewModel.deviceInfo.collect { result ->
                when (result) {
                    is Result.Success -> {
                        loading.value = false
                        uiState.value = uiState.value.copy(thingsDeviceDetails = result.data as DeviceEntity?)
                    }

                    is Result.Error -> {
                        loading.value = false
                        hasError.value = true
                        errorMessage.value = mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> loading.value = true
                    else -> {
                        loading.value = false
                        hasError.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            // On success the error dialog is reused to show the refresh message. The device is
            // then loaded again with the stored deviceId, and that result arrives through the
            // deviceInfo collector above.
            viewModel.deviceTypeUpdate.collect { result ->
                when (result) {
                    is Result.Success -> {
                        loading.value = false
                        hasError.value = true
                        errorMessage.value = getString(StringRes.deviceRefreshMessage)
                        viewModel.loadDeviceInfo(deviceId)
                    }

                    is Result.Error -> {
                        loading.value = false
                        hasError.value = true
                        errorMessage.value = mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> loading.value = true
                    else -> {
                        loading.value = false
                        hasError.value = false
                    }
                }
            }
        }
    }

    override fun onStart() {
        // Runs before super.onStart on every start, so coming back to this screen fetches the
        // device again.
        loadDevice()
        super.onStart()
    }
}

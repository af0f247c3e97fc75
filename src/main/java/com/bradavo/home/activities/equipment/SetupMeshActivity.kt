/*
 * Hosts a Compose screen where the user names a mesh device, submits the setup and is then sent to
 * the next screen. onCreate loads the satellite's identifiers and the first router id from the
 * application's runtime cache into the view model. It then sets up the system bars and the
 * content, and starts two collectors. The collectors turn the view model's result and setup flows
 * into shared mutable states. SetupMeshPage reads those states to show an error dialog, a progress
 * dialog or a completion popup. The isSatellite flag, set by whichever button submitted the form,
 * picks where the completion popup navigates.
 */
package com.bradavo.home.activities.equipment

import android.content.Intent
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
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.network.error.Result
import app.resources.ResourceIds
import app.resources.ThemeColors
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import app.home.RouterSetupViewModel3
import dialog.GenericDialog
import dialog.MeshSetupCompletedPopup
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import model.DashboardRouterMapModel
import router.setup.ui.SetupMeshUI

class SetupMeshActivity : BaseActivity() {
    /**
     * Obtained through viewModels(), so it is scoped to this activity and outlives configuration
     * changes.
     */
    private val viewModel: RouterSetupViewModel3 by viewModels()

    /**
     * Assigned in onCreate before setContent, so the completion popup's callback can safely read
     * it.
     */
    private lateinit var runtimeState: CacheStore
    /**
     * Written just before each submit and read only when the completion popup is confirmed; true
     * leads to satellite scanning.
     */
    private var isSatellite: Boolean = false
    /**
     * Compose states written by the flow collectors in onCreate; reading them inside SetupMeshPage
     * makes the page recompose when they change.
     */
    private val showError = mutableStateOf(false)
    private val loading = mutableStateOf(false)
    private val succeeded = mutableStateOf(false)
    private val errorMessage = mutableStateOf("")
    /**
     * Each dialog button invokes its callback and then resets both callbacks to no-ops, so one
     * action runs at most once per shown dialog.
     */
    private var onRetry: () -> Unit = {}
    private var onCancel: () -> Unit = {}

    /**
     * Only the exact description "exception" is replaced by mapGenericError's text; any other
     * description is shown unchanged. Only setup-flow errors go through here.
     */
    private fun resolveMessage(errorType: Int, errorDesc: String) =
        if (errorDesc == "exception") mapGenericError(errorType, errorDesc) else errorDesc

    @Composable
    fun SetupMeshPage() {
        // The string from getAppName is parsed with toColorInt, so it must be a color string that
        // toColorInt accepts, or composition throws.
        val appThemeColor = Color(getAppName().toColorInt())
        SetupMeshUI(
            color = appThemeColor,
            name = viewModel.getFormState().name,
            onNameChange = viewModel::onNameChanged,
            onClickNext = { isSatellite = false; viewModel.submit(this) },
            onClickAddAnother = { isSatellite = true; viewModel.submit(this) },
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
        )
        if (showError.value) {
            // An empty brandName falls back to the default brand string resource.
            val fallbackLabel = brandName.ifEmpty { stringResource(ResourceIds.defaultBrandName) }
            val snackBackground = Color(getAppName().toColorInt())
            GenericDialog(
                title = fallbackLabel,
                message = errorMessage.value,
                positiveButtonText = stringResource(ResourceIds.confirmLabel),
                color = snackBackground,
                onPositiveClick = {
                    onRetry()
                    onRetry = {}; onCancel = {}
                    showError.value = false
                },
                onNegativeClick = {
                    onCancel()
                    onRetry = {}; onCancel = {}
                    showError.value = false
                }
            )
        }
        if (succeeded.value) {
            MeshSetupCompletedPopup(Color(getAppName().toColorInt())) {
                // The SATELLITE_ADD flag only changes the destination when isSatellite is false:
                // the networks page when the flag is set, the home page otherwise.
                if (runtimeState.getBoolean("SATELLITE_ADD")) {
                    when {
                        isSatellite -> {
                            startActivity(
                                Intent("com.bradavo.networksui.SCAN_SATELLITE")
                                    .setPackage(packageName)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            )
                        }

                        else -> {
                            // CLEAR_TOP together with SINGLE_TOP reuses an existing networks page
                            // instance in the task instead of recreating it.
                            startActivity(
                                Intent("com.bradavo.networksui.MY_NETWORKS_PAGE")
                                    .setPackage(packageName)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP or Intent.FLAG_ACTIVITY_SINGLE_TOP)
                            )
                        }
                    }
                } else {
                    when {
                        isSatellite -> {
                            startActivity(
                                Intent("com.bradavo.networksui.SCAN_SATELLITE")
                                    .setPackage(packageName)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            )
                        }

                        else -> {
                            startActivity(
                                Intent("com.bradavo.home.HOME_PAGE")
                                    .setPackage(packageName)
                                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
                            )
                        }
                    }

                }
                // Cleared after navigating so the popup is not composed again on the next
                // recomposition.
                succeeded.value = false
            }
        }
        // Progress is shown while loading or while any tracked task is still pending
        if (!loading.value) {
            // For example, with loading false and loadingStates of {a=false, b=true}, filterValues
            // keeps b, so the dialog still shows.
            if (viewModel.loadingStates.filterValues { it }.isNotEmpty()) {
                ProgressDialog(color = Color(getAppName().toColorInt()))
            }
        } else {
            ProgressDialog(color = Color(getAppName().toColorInt()))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        runtimeState = (application as IBradavoApplication).getRuntimeState()
        // Falls back to an empty model when the cache holds no DashboardRouterMapModel under
        // ROUTER_MAP; routerId then becomes "".
        val routerMapModel = if (runtimeState.getObject("ROUTER_MAP") is DashboardRouterMapModel) {
            runtimeState.getObject("ROUTER_MAP") as DashboardRouterMapModel
        } else {
            DashboardRouterMapModel()
        }
        // Missing or non-String cache entries become empty strings through the safe cast and
        // orEmpty.
        viewModel.updateFormFields(
            macAddress = (runtimeState.read("SATELLITE_MAC") as? String).orEmpty(),
            serialNumber = (runtimeState.read("SATELLITE_SERIAL") as? String).orEmpty(),
            fsan = (runtimeState.read("SATELLITE_FSAN") as? String).orEmpty(),
            routerId = if (routerMapModel.routers.isNotEmpty()) routerMapModel.routers[0].getRouterId() else ""
        )
        // Both bars use the light style with the same color for the light and dark arguments.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                resources.getColor(ThemeColors.statusBar),
                resources.getColor(ThemeColors.statusBar)
            ),
            navigationBarStyle = SystemBarStyle.light(
                resources.getColor(ThemeColors.navigationBar),
                resources.getColor(ThemeColors.navigationBar)
            )
        )
        val controller = WindowInsetsControllerCompat(window, window.decorView)
        // Forces dark status-bar icons on the light status-bar color.
        controller.isAppearanceLightStatusBars = true
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background
            ) {
                SetupMeshPage()
            }
        }
        // Both collectors run in lifecycleScope, so they stop when the activity is destroyed; the
        // last emission from either flow wins the shared states.
        lifecycleScope.launch {
            viewModel.getResultStateFlow().collect { state ->
                when (state) {
                    is Result.Success -> {
                        // Success on the result flow only clears the loading and error states; it
                        // never shows the completion popup.
                        loading.value = false
                        showError.value = false
                    }

                    is Result.Error -> {
                        loading.value = false
                        showError.value = true
                        // Result-flow errors show errorDesc directly, without resolveMessage.
                        errorMessage.value = state.errorDesc
                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        // Any other state hides the error but leaves loading as it was.
                        showError.value = false
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.getSetupStateFlow().collect { state ->
                when (state) {
                    is Result.Success -> {
                        loading.value = false
                        showError.value = false
                        // The only place succeeded becomes true, which shows
                        // MeshSetupCompletedPopup on the next composition.
                        succeeded.value = true
                    }

                    is Result.Error -> {
                        loading.value = false
                        showError.value = true
                        errorMessage.value = resolveMessage(state.errorType, state.errorDesc)
                    }

                    is Result.Loading -> {
                        loading.value = true
                    }

                    else -> {
                        showError.value = false
                    }
                }
            }
        }
    }
}

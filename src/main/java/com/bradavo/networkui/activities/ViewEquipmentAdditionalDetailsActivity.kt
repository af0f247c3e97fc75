/*
 * Shows extra details for one piece of network equipment on a Compose screen and keeps them filled
 * from four view-model result flows. onCreate builds the UI, copies the router id and MAC from the
 * intent into the view model and the UI model, and starts one collector per flow. onStart then
 * starts the fetches, picking a path by SSO state. Each collector merges its own field into the
 * shared routerState and writes the shared isLoading, showDialog and dialogMessage states.
 * renderPage reads those states to draw the list, the error dialog and the progress dialog.
 */
package com.bradavo.networkui.activities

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
import androidx.compose.runtime.getValue
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.setValue
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import baseres.BaseStrings
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import app.core.ICoreApplication
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import app.network.ui.ViewEquipmentAdditionalDetailsUiModel
import app.network.error.Result
import m4.Colors
import resources.Strings
import networkui.compose.SatThingsDetailsUi
import app.qos2.EquipmentViewModel
import model.ApigeeDeviceStatus
import model2.ApigeeDeviceInfoResponse
import model2.RouterMapDetailResponseModel

class ViewEquipmentAdditionalDetailsActivity : BaseActivity() {

    private lateinit var cacheStore: CacheStore
    private val viewModel: EquipmentViewModel by viewModels()
    /**
     * Field initializer only; onCreate swaps in a new state object before setContent, so
     * composition never reads this one.
     */
    private var routerState = mutableStateOf(ViewEquipmentAdditionalDetailsUiModel(isBradavoDevice = ssoState.value))
    private var showDialog = mutableStateOf(false)
    private var isLoading = mutableStateOf(false)
    /**
     * Delegated to snapshot state, so assigning a new message recomposes an open dialog with the
     * new text.
     */
    private var dialogMessage by mutableStateOf("")

    @Composable
    fun renderPage() {

        val context = LocalContext.current

        // Both states keep their own objects on first composition, so earlier writes are seen
        showDialog = remember { showDialog }
        isLoading = remember { isLoading }

        // The item list is rebuilt from routerState on every recomposition, so any collector's
        // copy() into routerState updates the screen.
        SatThingsDetailsUi(
            routerInfo = routerState.value.buildDetailItems(context),
            onBack = { onBackPressedDispatcher.onBackPressed() })

        if (showDialog.value) {
            // Uses the brand name unless it is empty, then the localized fallback title;
            // parseColor expects appName as a colour string and throws IllegalArgumentException
            // otherwise.
            GenericDialog(
                title = getBrandName().ifEmpty { stringResource(Strings.dialog_title) },
                message = dialogMessage,
                positiveButtonText = stringResource(Strings.ok),
                color = androidx.compose.ui.graphics.Color(
                    parseColor(
                        appName
                    )
                ),
                onPositiveClick = {
                    showDialog.value = false
                },
                onNegativeClick = {
                    showDialog.value = false
                }
            )
        }

        // The progress dialog shows while loading, and also when not loading if any featureFlags
        // entry is true.
        if(!isLoading.value) {
            if (viewModel.featureFlags.entries.filter { flagEntry ->
                    flagEntry.value
                }.isNotEmpty()) {
                ProgressDialog(
                    color = androidx.compose.ui.graphics.Color(
                        parseColor(
                            appName
                        )
                    ))
            }
        } else {
            ProgressDialog(color = androidx.compose.ui.graphics.Color(parseColor(appName)))
        }
    }

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Built after super.onCreate so getSsoState() comes from the created base activity, and
        // before setContent so renderPage reads this object.
        routerState = mutableStateOf(ViewEquipmentAdditionalDetailsUiModel(isBradavoDevice = getSsoState().value))

        val navigationBarStyle = SystemBarStyle.light(
            resources.getColor(Colors.navigation_bar),
            resources.getColor(Colors.navigation_bar)
        )
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                resources.getColor(Colors.status_bar),
                resources.getColor(Colors.status_bar)
            ),
            navigationBarStyle = navigationBarStyle
        )

        // Light status bars get dark icons, which suit the light status bar colour set just above.
        WindowInsetsControllerCompat(
            window,
            window.decorView
        ).apply {

            isAppearanceLightStatusBars = true
        }

        setContent {
            Surface(modifier = Modifier
                .fillMaxSize()
                .semantics(mergeDescendants = false) {
                    // Exposes Compose test tags as resource ids for UI automation; this API needs
                    // the ExperimentalComposeUiApi opt-in on onCreate.
                    testTagsAsResourceId = true
                },
                color = MaterialTheme.colorScheme.background) {
                renderPage()
            }
        }

        // Casts the application to ICoreApplication; an application of any other type throws
        // ClassCastException here.
        cacheStore = (this.application as ICoreApplication).getCacheStore()
        viewModel.enabled = getSsoState().value
        // A missing extra reaches the view model and the UI model below as an empty string.
        viewModel.orgId = intent.getStringExtra("ROUTER_ID") ?: ""
        routerState.value = routerState.value.copy(routerId = intent.getStringExtra("ROUTER_ID") ?: "")
        viewModel.userId = intent.getStringExtra("ROUTER_MAC").toString()
        // A missing MAC extra leaves routerMac as an empty string in the UI model.
        routerState.value = routerState.value.copy(routerMac = intent.getStringExtra("ROUTER_MAC") ?: "")

        // Collectors run in lifecycleScope and are cancelled when the activity is destroyed; they
        // start here, so they are already collecting when onStart requests data.
        this.lifecycleScope.launch {
            viewModel.getEquipmentDetail().collect {
                // All four collectors share isLoading and showDialog, so the latest emission from
                // any flow wins. For example, an Error here followed by a Loading from the
                // satellite flow leaves the error dialog open with the spinner over it.
                when (it) {
                    is Result.Success -> {
                        isLoading.value = false
                        // A null data stores null in the field; data of another type throws
                        // ClassCastException.
                        routerState.value = routerState.value.copy(equipmentDetailResult = it.data as RouterMapDetailResponseModel?)
                    }
                    is Result.Error -> {
                        isLoading.value = false
                        showDialog.value = true
                        // The message is set with showDialog, and the dialog's buttons only hide
                        // it, so the text stays until the next error.
                        dialogMessage = mapGenericError(it.errorType, it.errorDesc)
                    }
                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> {
                        isLoading.value = false
                        showDialog.value = false
                    }
                }
            }
        }

        this.lifecycleScope.launch {
            viewModel.getApigeeEquipmentDetail().collect {
                when (it) {
                    is Result.Success -> {
                        isLoading.value = false
                        // Only this field changes; copy() keeps the results the other collectors
                        // merged in earlier.
                        routerState.value = routerState.value.copy(apigeeEquipmentDetailResult = it.data as ApigeeDeviceInfoResponse?)
                    }
                    is Result.Error -> {
                        isLoading.value = false
                        showDialog.value = true
                        dialogMessage = mapGenericError(it.errorType, it.errorDesc)
                    }
                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> {
                        isLoading.value = false
                        showDialog.value = false
                    }
                }
            }
        }

        this.lifecycleScope.launch {
            viewModel.getApigeeEquipmentStatus().collect {
                when (it) {
                    is Result.Success -> {
                        isLoading.value = false
                        routerState.value = routerState.value.copy(apigeeDeviceStatus = it.data as ApigeeDeviceStatus?)
                    }
                    is Result.Error -> {
                        isLoading.value = false
                        showDialog.value = true
                        dialogMessage = mapGenericError(it.errorType, it.errorDesc)
                    }
                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> {
                        isLoading.value = false
                        showDialog.value = false
                    }
                }
            }
        }
        this.lifecycleScope.launch {
            viewModel.getSatelliteState().collect {
                when (it) {
                    is Result.Success -> {
                        // Satellite success also logs an analytics event before storing the
                        // result.
                        isLoading.value = false
                        (this@ViewEquipmentAdditionalDetailsActivity.application as ICoreApplication).analytics
                            .log(
                                "equipment",
                                "Equipment result"
                            )
                        // Satellite data is stored in its own field, though it uses the same
                        // response model as the map detail.
                        routerState.value = routerState.value.copy(satelliteDetail = it.data as RouterMapDetailResponseModel?)
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showDialog.value = true
                        dialogMessage = mapGenericError(it.errorType, it.errorDesc)
                    }
                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> {
                        isLoading.value = false
                        showDialog.value = false
                    }
                }
            }
        }
    }

    override fun onStart() {

        // Read again on every start, so the view model and the branch below use the current SSO
        // state.
        viewModel.enabled = getSsoState().value

        if (isNetworkAvailable()) {
            if (getSsoState().value) {
                // With SSO, an empty orgId (from a missing ROUTER_ID extra) fetches satellite
                // data; any other value fetches the map detail.
                if (viewModel.orgId.isEmpty()) {
                    viewModel.fetchSatellite()
                } else {
                    viewModel.fetchMapDetail()
                }
            } else {
                // Without SSO, both device info and device status are requested, and their results
                // arrive through the two other collectors.
                viewModel.fetchDeviceInfo(
                    apigeeToken = accessToken2,
                    clientId = apigeeClientId,
                    orgId = orgId2
                )
                viewModel.fetchDeviceStatus(
                    apigeeToken = accessToken2,
                    clientId = apigeeClientId
                )
            }
        } else {
            // With no network no fetch starts, and only the no-internet dialog is shown.
            showDialog.value = true
            dialogMessage = getString(BaseStrings.no_internet)
        }
        // super.onStart runs after the fetches are requested, not before.
        super.onStart()
    }
}

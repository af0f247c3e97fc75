/*
 * Shows a Compose screen for picking things to add to a place, and reports loading, saving and
 * errors through one shared dialog and a progress overlay. onCreate passes the intent extras to
 * AddPlaceViewModel, sets the content and starts two collectors: the load flow fills uiState with
 * the device list and feature flags, and the save flow reports whether the save worked. onStart
 * starts the load, or shows a no-internet message when offline. The collectors, the Compose
 * callbacks and onStart all write the same mutableState fields, so any of them can show or hide
 * the dialog and the progress overlay. Each dialog button runs its pending action once and then
 * clears both actions.
 */
package com.bradavo.placesui.activities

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
import androidx.compose.ui.semantics.isTraversalGroup
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import resources.StringResources
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.baseui.activities.BaseActivity
import dialog.GenericDialog
import dialog.ProgressDialog
import model.DashboardAvailabilityModel
import kotlinx.coroutines.launch
import app.network.error.Result
import res.ColorsRes
import res.StringsRes
import places.ui.PlaceAddThingsUi
import app.places.AddPlaceThingsUiModel
import app.places.model.DeviceListNotBelongToPlaceModelResponse
import app.auth2.AddPlaceViewModel

class PlaceAddThingsActivity : BaseActivity() {
    private var showErrorFlag = mutableStateOf(false)
    private var isLoading = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")
    private var dialogMessage = mutableStateOf("")

    // Actions run once by the dialog's buttons, then reset
    private var dismissAction: () -> Unit = {}
    private var retryAction: () -> Unit = {}
    private val viewModelDelegate by viewModels<AddPlaceViewModel>()
    /**
     * Assigned in onCreate before either collector starts; the load collector reads it on success,
     * and an earlier read would throw UninitializedPropertyAccessException.
     */
    private lateinit var runtimeState: CacheStore
    /**
     * Replaced as a whole with copy() rather than changed in place, so Compose sees a new value
     * and recomposes.
     */
    private var uiState = mutableStateOf(AddPlaceThingsUiModel())

    @Composable
    fun ThingsPage() {
        // Keeps the fields' state objects across recompositions; values written to them before
        // the first composition are carried over.
        showErrorFlag = remember { showErrorFlag }
        isLoading = remember { isLoading }
        PlaceAddThingsUi(
            Color(android.graphics.Color.parseColor(appName)),
            uiState.value.hasFeatures,
            {
                onBackPressedDispatcher.onBackPressed()
            },
            {
                // When the view model reports no things, an error message shows and nothing is
                // saved; otherwise the save result comes back through the save flow collected in
                // onCreate.
                if (viewModelDelegate.isThingsEmpty) {
                    errorMessage.value = getString(StringsRes.selectThingsMessage)
                    showErrorFlag.value = true
                } else {
                    viewModelDelegate.saveProfile()
                }
            },
            uiState.value.devices,
            { value, deviceobject ->
                viewModelDelegate.setThingSelected(value, deviceobject)
            })
        // The same dialog shows validation errors, load and save errors, the save-success message
        // and the no-internet notice; only errorMessage and the pending actions differ.
        if (showErrorFlag.value) {
            GenericDialog(
                if (brandName.isEmpty()) stringResource(StringsRes.dialogTitle) else brandName,
                errorMessage.value,
                stringResource(StringsRes.okButton),
                dialogMessage.value,
                Color(android.graphics.Color.parseColor(appName)),
                {
                    // Runs the action before clearing it, so after a successful save OK navigates
                    // back exactly once, and a later error dialog whose OK only closes it does not
                    // navigate too.
                    dismissAction.invoke()
                    dismissAction = {}
                    retryAction = {}
                    showErrorFlag.value = false
                    dialogMessage.value = ""
                },
                {
                    // Nothing in this class assigns retryAction, so here this only closes the
                    // dialog unless a caller has set an action.
                    retryAction.invoke()
                    retryAction = {}
                    dismissAction = {}
                    showErrorFlag.value = false
                    dialogMessage.value = ""
                })
        }
        // Drawn after the page and the dialog, so the progress overlay sits on top while a load or
        // save is running.
        if (isLoading.value) {
            ProgressDialog(Color(android.graphics.Color.parseColor(appName)))
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge(
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(ColorsRes.navScrim),
                resources.getColor(ColorsRes.navScrim)
            ),
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(ColorsRes.barScrim),
                resources.getColor(ColorsRes.barScrim)
            )
        )
        // Read later by the load collector, which looks up the cached "FEATURES" entry.
        runtimeState = (application as IBradavoApplication).cacheStore

        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        viewModelDelegate.placeName = intent.getStringExtra("PLACE_ID").toString()
        viewModelDelegate.placeAddress = intent.getStringExtra("PLACE_NAME").toString()
        // Copied into uiState before setContent, so the first composition already has the place
        // id.
        uiState.value = uiState.value.copy(placeId = viewModelDelegate.placeName)
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics { isTraversalGroup = true },
                color = MaterialTheme.colorScheme.background
            ) {
                ThingsPage()
            }
        }
        // Runs in lifecycleScope, so collection stops when the activity is destroyed; it is
        // started once for each onCreate.
        lifecycleScope.launch {
            viewModelDelegate.getLoadFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        // Cached feature flags, or defaults when none are cached
                        uiState.value = uiState.value.copy(
                            deviceListNotBelongToPlaceModelResponse = result.data as DeviceListNotBelongToPlaceModelResponse?,
                            featuresResponse = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel)
                                runtimeState.get("FEATURES") as DashboardAvailabilityModel
                            else DashboardAvailabilityModel()
                        )
                        // Cleared only after uiState is replaced, so the overlay stays until the
                        // device list is in place.
                        isLoading.value = false
                    }

                    is Result.Error -> {
                        // OK only closes this dialog, because dismissAction is not set here; the
                        // message comes from mapGenericError using the error type and description.
                        isLoading.value = false
                        showErrorFlag.value = true
                        errorMessage.value =
                            mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> {
                        // Any other Result type hides both the overlay and the dialog.
                        isLoading.value = false
                        showErrorFlag.value = false
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModelDelegate.getSaveFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        isLoading.value = false
                        errorMessage.value =
                            getString(StringsRes.thingsAddedMessage)
                        // Set before the flag is raised, so pressing OK on the success message
                        // leaves the screen through the back dispatcher.
                        dismissAction = {
                            onBackPressedDispatcher.onBackPressed()
                        }
                        showErrorFlag.value = true
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showErrorFlag.value = true
                        errorMessage.value =
                            mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        isLoading.value = true

                    }

                    else -> {
                        isLoading.value = false
                        showErrorFlag.value = false
                    }
                }
            }
        }
    }

    override fun onStart() {
        // onStart runs on every start, so coming back to the activity loads the list again; the
        // load's progress and results arrive through the load collector started in onCreate.
        if (isNetworkAvailable()) {
            viewModelDelegate.loadProfile()
        } else {
            // Offline, no load is started and the dialog shows the no-internet message; OK only
            // closes it.
            showErrorFlag.value = true
            errorMessage.value = getString(StringResources.noInternetMessage)
        }
        super.onStart()
    }
}

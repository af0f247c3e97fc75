/*
 * Shows one place's details in Compose and drives the screen from four SessionViewModel result
 * flows: sync, bind, unbind and login. onStart starts a sync. A sync success stores the place
 * response, the cached features and the Wi‑Fi address in placeDetailUiModel, and if routers exist
 * it starts login, whose success adds router equipment. Device toggles call bind or unbind, and
 * their successes call sync again, so the list refreshes. The handlers write the mutableStateOf
 * fields and PlacePage reads them, so each write recomposes the dialogs and content.
 */
package com.bradavo.placesui.activities

import android.content.Context
import android.content.Intent
import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Bundle
import android.text.format.Formatter
import androidx.activity.SystemBarStyle
import androidx.activity.enableEdgeToEdge
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import app.auth2.SessionViewModel
import app.places.PlaceDetailUiModel
import app.places.model.PlaceDetailResponseModel
import app.network.error.Result
import app.model2.PlaceDeviceThings
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardAvailabilityModel
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import model2.RouterEquipmentResponseModel as RouterEquipmentResponse
import places.ui.PlaceDetailUi
import res.ColorsRes
import res.StringsRes
import commonres.CommonStrings

class PlaceDetailActivity : BaseActivity() {

    /**
     * Assigned in onCreate from the application's cache store before any collector starts;
     * handleStates reads the "FEATURES" entry from it, and any read before assignment would throw.
     */
    private lateinit var runtimeState : CacheStore

    private val viewModel: SessionViewModel by viewModels()

    private val placeDetailUiModel = mutableStateOf(PlaceDetailUiModel())
    /**
     * Taken from the "INDEX" intent extra, with -1 when the extra is absent, and passed unchanged
     * to the edit screen.
     */
    private var checkChangeIndex = -1

    private val showDialog  = mutableStateOf(false)
    private val showProgressDialog = mutableStateOf(false)
    /**
     * Passed to GenericDialog as the negative button's text, and reset to empty after either
     * button is pressed.
     */
    private val dialogTitle = mutableStateOf("")
    private val dialogDescription = mutableStateOf("")
    /**
     * Each dialog button runs one of these lambdas and then resets both to no-ops, so a stored
     * action fires at most once for each time the dialog is shown.
     */
    private var callPlaceActivityConfirm = {}
    private var callPlaceActivityDismiss = {}

    private fun getIpAddress(): String {
        return try {
            val wifiManager = applicationContext.getSystemService(Context.WIFI_SERVICE) as WifiManager
            val wifiInfo = wifiManager.connectionInfo
            Formatter.formatIpAddress(wifiInfo.ipAddress)
        } catch (e: Exception) {
            ""
        }
    }

    private fun callThingDetails(thing: PlaceDeviceThings) {
        // setPackage limits resolution of this action intent to components in this app's own
        // package.
        Intent("com.bradavo.thingsui.THINGS_DETAILS_PAGE").apply {
            setPackage(packageName)
            putExtra("DEVICE_ID", thing.deviceId)
        }.also { startActivity(it) }
    }

    // Only blocked or online devices open the details page
    private fun handlePlaceDeviceClick(thing: PlaceDeviceThings) {
        if (thing.isBlocked || thing.isOnline) {
            callThingDetails(thing)
        }
    }

    @Composable
    fun PlacePage() {
        // The same model snapshot feeds all three data parameters. onToggle records the tapped
        // position and calls bind or unbind; their outcomes arrive later through the collectors
        // started in onCreate.
        PlaceDetailUi(
            placeDetailUiModel = placeDetailUiModel.value,
            userInfo = placeDetailUiModel.value.devices,
            routerList = placeDetailUiModel.value.placeItems,
            color = ComposeColor(Color.parseColor(getAppName())),
            onPrimaryClick = {
                onBackPressedDispatcher.onBackPressed()
            },
            onSecondaryClick = {
                Intent("com.bradavo.placesui.EDIT_PLACE_ACTIVITY").apply {
                    setPackage(packageName)
                    // deviceId here is the place id that onCreate read from the "PLACE_ID" extra.
                    putExtra("PROFILE_ID", viewModel.deviceId)
                    putExtra("NAME", placeDetailUiModel.value.placeAddress)
                    putExtra("AVATAR_URL", placeDetailUiModel.value.placeName)
                    putExtra("INDEX", checkChangeIndex)
                    startActivity(this)
                }
            },
            onItemClick = { handlePlaceDeviceClick(it) },
            onToggle = { position, checkStatus, deviceThings ->
                placeDetailUiModel.value.checkedPosition = position
                if(checkStatus)
                    viewModel.bind(deviceThings.deviceId)
                else
                    viewModel.unbind(deviceThings.deviceId)
            }
        )
        // The title falls back to the default dialog title string when getBrandName() returns an
        // empty string.
        if(showDialog.value){
            GenericDialog(
                title = this.getBrandName().ifEmpty {
                    stringResource(StringsRes.defaultDialogTitle)
                },
                message = dialogDescription.value,
                positiveButtonText = stringResource(StringsRes.dialogPositiveButton),
                negativeButtonText = dialogTitle.value,
                color = ComposeColor(Color.parseColor(getAppName())),
                onPositiveClick = {
                    callPlaceActivityConfirm()
                    callPlaceActivityDismiss = {}
                    callPlaceActivityConfirm = {}
                    showDialog.value = false
                    dialogTitle.value = ""
                },
                onNegativeClick = {
                    callPlaceActivityDismiss()
                    callPlaceActivityConfirm = {}
                    callPlaceActivityDismiss = {}
                    showDialog.value = false
                    dialogTitle.value = ""
                }
            )
        }
        // Shown on top of the page for as long as a handler leaves showProgressDialog true.
        if(showProgressDialog.value) {
            val primaryColor = ComposeColor(Color.parseColor(getAppName()))
            ProgressDialog(primaryColor)
        }
    }

    /**
     * Handles sync results. An error hides the progress dialog and shows the message built from
     * the error type and description. A result that is neither error, loading nor success hides
     * both dialogs.
     */
    private fun handleStates(result: Result<*>) {
        when (result) {
            is Result.Error -> {
                showProgressDialog.value = false
                showDialog.value = true
                dialogDescription.value = getErrorMessageString(
                    errorResponseType = result.errorType,
                    message = result.errorDesc
                )
            }

            is Result.Loading -> {
                showProgressDialog.value = true
            }

            is Result.Success<*> -> {
                // Falls back to a default DashboardAvailabilityModel when the "FEATURES" entry is
                // missing or has another type.
                val featureModel = if (runtimeState.get("FEATURES") is DashboardAvailabilityModel) runtimeState.get("FEATURES") as DashboardAvailabilityModel else DashboardAvailabilityModel()
                // A null payload gives a null response, so the router check below fails and the
                // progress dialog closes; a non-null payload of another type would throw on the
                // cast.
                val placeListApiResponse = (result.data as PlaceDetailResponseModel?)
                // copy keeps the other fields, such as router equipment from an earlier login.
                // Assigning a new instance to the state is what triggers recomposition.
                placeDetailUiModel.value = placeDetailUiModel.value.copy(placeDetailResponseModel = placeListApiResponse, featuresResponse = featureModel, ipAddress = getIpAddress())
                // With routers present the progress stays up until the login call finishes
                if((placeDetailUiModel.value.placeDetailResponseModel?.routers?.isNotEmpty() == true)){
                    viewModel.login()
                } else {
                    showProgressDialog.value = false
                }
            }

            else -> {
                showProgressDialog.value = false
                showDialog.value = false
            }
        }
    }

    /**
     * Handles bind results. On success it calls sync again so the place details reflect the new
     * binding.
     */
    private fun handleThingsDetailStates(result: Result<*>) {
        when (result) {
            is Result.Error -> {
                showProgressDialog.value = false
                showDialog.value = true
                dialogDescription.value = getErrorMessageString(
                    errorResponseType = result.errorType,
                    message = result.errorDesc
                )
            }

            is Result.Loading -> {
                showProgressDialog.value = true
            }

            is Result.Success<*> -> {
                viewModel.sync()
                showProgressDialog.value = false
            }

            else -> {
                showProgressDialog.value = false
                showDialog.value = false
            }
        }
    }

    /**
     * Handles login results. Router equipment is stored only when the response has at least one
     * router, so a null payload or an empty list keeps the previous equipment. Either way the
     * progress dialog closes, which ends the wait that handleStates left open.
     */
    private fun handlePlaceStates(result: Result<*>){
        when (result) {
            is Result.Error -> {
                showProgressDialog.value = false
                showDialog.value = true
                dialogDescription.value = getErrorMessageString(
                    errorResponseType = result.errorType,
                    message = result.errorDesc
                )
            }

            is Result.Loading -> {
                showProgressDialog.value = true
            }

            is Result.Success<*> -> {
                (result.data as RouterEquipmentResponse?)?.let { response ->
                    if(!response.routers.isNullOrEmpty()) {
                        placeDetailUiModel.value = placeDetailUiModel.value.copy(
                            routerEquipmentResponseModel = response
                        )
                    }
                }
                showProgressDialog.value = false
            }

            else -> {
                showProgressDialog.value = false
                showDialog.value = false
            }
        }
    }

    /**
     * Handles unbind results the same way handleThingsDetailStates handles bind results, calling
     * sync again on success.
     */
    private fun handelThingsWorkFlow(result: Result<*>){
        when (result) {
            is Result.Error -> {
                showProgressDialog.value = false
                showDialog.value = true
                dialogDescription.value = getErrorMessageString(
                    errorResponseType = result.errorType,
                    message = result.errorDesc
                )
            }

            is Result.Loading -> {
                showProgressDialog.value = true
            }

            is Result.Success<*> -> {
                viewModel.sync()
                showProgressDialog.value = false
            }

            else -> {
                showProgressDialog.value = false
                showDialog.value = false
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val mApp = application as IBradavoApplication
        runtimeState = mApp.getCacheStore()
        // getStringExtra returns null when the extra is absent, and toString on null gives the
        // text "null", which then becomes the deviceId.
        viewModel.deviceId = intent.getStringExtra("PLACE_ID").toString()
        checkChangeIndex = intent.getIntExtra("INDEX", -1)
        val status = resources.getColor(ColorsRes.statusBar)
        val navigationBar = resources.getColor(ColorsRes.navigationBar)
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(status, status),
            navigationBarStyle = SystemBarStyle.light(navigationBar, navigationBar),
        )
        // Forces dark status-bar icons so they stay visible on the light status-bar colour set
        // above.
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        setContent {
            // testTagsAsResourceId exposes Compose test tags as resource ids so UI automation can
            // find the nodes.
            Surface(modifier = Modifier
                .fillMaxSize()
                .semantics { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background) {
                PlacePage()
            }
        }
        // Each flow gets its own coroutine in lifecycleScope, so the four collectors run
        // concurrently until the activity is destroyed and all write the same state fields.
        lifecycleScope.launch {
            viewModel.getSyncState().collect { result ->
                handleStates(result)
            }
        }
        lifecycleScope.launch {
            viewModel.getBindState().collect { result ->
                handleThingsDetailStates(result)
            }
        }
        lifecycleScope.launch {
            viewModel.getUnbindState().collect { result ->
                handelThingsWorkFlow(result)
            }
        }

        lifecycleScope.launch {
            viewModel.getLoginState().collect { result ->
                handlePlaceStates(result)
            }
        }
    }

    /**
     * onStart runs every time the activity becomes visible, so returning from the edit or device
     * screens syncs again. When offline, it shows the no-internet message instead, and the
     * progress state stays unchanged.
     */
    override fun onStart() {
        if (isNetworkAvailable()) {
            viewModel.sync()
        } else {
            showDialog.value = true
            dialogDescription.value = getString(CommonStrings.noInternetConnection)
        }
        super.onStart()
    }
}

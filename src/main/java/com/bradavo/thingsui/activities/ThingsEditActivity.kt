/*
 * Drives a Compose screen for editing one device: renaming it and assigning it to a person profile
 * and a place. onStart calls loadDashboard, which reads the dashboard and router map from the
 * application cache store and asks PersonaViewModel for the device named by the DEVICE_ID extra.
 * When the device result arrives, its collector requests the profile and place lists. The user's
 * picks in EditThingsPage pass through dialog checks into view model calls, and ten collectors
 * launched in onCreate turn each stream's results into progress, dialog or navigation changes. All
 * of these share a few Compose states: uiState, the dialog and progress flags, and errorMessage.
 * They also share two pending lambdas, dismissAction and confirmAction, which the dialog buttons
 * run and then clear.
 */
package com.bradavo.thingsui.activities

import android.graphics.Color
import android.net.wifi.WifiManager
import android.os.Build
import android.os.Bundle
import android.text.format.Formatter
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
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.heading
import androidx.compose.ui.semantics.semantics
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import com.bradavo.baseui.R as BaseR
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import model.DashboardRouterMapModel
import com.bradavo.thingsui.R
import datetime.DateAndTimeFormat
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import app.things.ui.editThingsUi
import app.things.ThingsEditUiModel
import app.device.PersonaViewModel
import app.model3.DeviceEntity
import app.places.model.PlacesListResponseModel
import people.model.ProfileListResponse

class ThingsEditActivity : BaseActivity() {

    /**
     * Taken from the application's cache store in onCreate. loadDashboard reads it from onStart,
     * which the Android lifecycle calls after onCreate, so the lateinit is set by then.
     */
    private lateinit var runtimeState: CacheStore

    /**
     * Scoped to the activity through viewModels(), so the same instance and its streams outlive
     * configuration changes. The collectors launched in onCreate subscribe to those streams again
     * for each new activity instance.
     */
    private val viewModel: PersonaViewModel by viewModels()

    /**
     * Replaced in onCreate and updated in loadDashboard, so the value set here is only a placeholder
     * until then.
     */
    private var uiState = mutableStateOf(ThingsEditUiModel(dateAndTimeFormat = null))
    /**
     * Shows the single-button error dialog in EditThingsPage. Load checks, click handlers and many
     * observer failure branches set it, and either callback of that dialog clears it.
     */
    private var showErrorDialog = mutableStateOf(false)
    /**
     * Shows the two-button Yes/Cancel dialog. It serves reassignment confirmations and also result
     * notices; for notices, dismissAction is set to an empty lambda so Yes just closes it.
     */
    private var showConfirmDialog = mutableStateOf(false)
    /**
     * Starts true, so the progress dialog covers the page until the first load result or error.
     * Every collector's InProgress branch copies its flag here, and a null flag is read as false.
     */
    private var showProgress = mutableStateOf(true)
    /**
     * Text shared by both dialogs. Whichever branch raises a dialog writes it next to the flag,
     * and the last writer wins.
     */
    private var errorMessage = mutableStateOf("")
    /**
     * Pending action for the positive button. The error dialog's OK and the confirm dialog's Yes
     * each run it, then reset both lambdas to empty, so a stored action is not run again by a
     * later click.
     */
    private var dismissAction: () -> Unit = {}

    /**
     * Pending action for the negative callbacks of both dialogs. Its only non-empty value here
     * comes from the non-people self-block branch in onPersonClick, which stores connectDevice.
     */
    private var confirmAction: () -> Unit = {}
    /**
     * Filled from the DEVICE_ID extra in loadDashboard; a missing extra becomes the text "null"
     * through toString.
     */
    private var deviceId = ""
    /**
     * Holds the placeId of the last picked place, which addDeviceToPlace reads. The SSO branch of
     * the remove-station collector overwrites it with the device's current place id.
     */
    private var placeName = mutableStateOf("")
    /**
     * Holds the profileId, not the display name, of the last picked person. It feeds
     * addPeopleToParentControl, addStationToPersona and the assign requests built after a rename
     * or removal.
     */
    private var profileName = mutableStateOf("")

    private var routerMap = DashboardRouterMapModel()

    /**
     * Chooses between adding and removing by the device's current profile id. With no current id
     * it adds the device to the picked profile. Otherwise it sends a removal request built for the
     * current profile; the observeRemovePersonaStation collector's Success branch adds the device
     * to the profile in profileName.
     */
    private fun connectDevice() {
        try {
            // Example: a null profile or a profileId of "" takes the add branch with profileName's
            // id. A profileId of "p1" takes the removal branch with an assign request built from
            // the device id and "p1". Both branches force the device id with !!, so they need
            // loaded device details.
            if (uiState.value.thingsDeviceDetails?.profile == null || uiState.value.thingsDeviceDetails?.profile?.profileId.isNullOrEmpty()) {
                viewModel.addStationToPersona(
                    profileName.value,
                    uiState.value.thingsDeviceDetails?.deviceId!!,
                )
            } else {
                viewModel.removePersonaStation(
                    uiState.value.buildAssignRequest(
                        uiState.value.thingsDeviceDetails?.deviceId!!,
                        uiState.value.thingsDeviceDetails?.profile?.profileId!!
                    )
                )
            }
        } catch (e: Exception) {
            // Any exception thrown by the check or while building the removal request falls back
            // to a plain add to the picked profile.
            viewModel.addStationToPersona(
                profileName.value,
                uiState.value.thingsDeviceDetails?.deviceId!!,
            )
        }
    }

    /**
     * Runs on every onStart, so coming back to the screen reloads the device. It merges the cached
     * dashboard, router map, SSO flag and a fresh date-time format into uiState. It then stops
     * with an error dialog when there is no router, or requests the device when the network is
     * available.
     */
    private fun loadDashboard() {
        deviceId = intent.getStringExtra("DEVICE_ID").toString()
        // Stored as isBradavoDevice. The collectors call getSsoState() again when a result arrives
        // instead of reading this copy.
        val isSingleSsid = getSsoState().value
        val dashboardConfig =
            if (runtimeState.get("DASHBOARD") is DashboardResponseModel)
                runtimeState.get("DASHBOARD") as DashboardResponseModel
            else DashboardResponseModel()
        val routerIpMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel)
            runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
        else DashboardRouterMapModel()
        val dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(this).build()
        // copy keeps the other fields, such as loaded device details and lists. Assigning a new
        // object to the state lets Compose see the change.
        uiState.value = uiState.value.copy(
                isBradavoDevice = isSingleSsid,
                routerMapResponse = routerIpMap,
                dashboardResponse = dashboardConfig,
                dateAndTimeFormat = dateAndTimeFormat
            )

        // Checks the router list just taken from the cache. When it is empty, the method hides
        // progress, shows the no-router message and returns before the network check or the device
        // request.
        if (uiState.value.routerMapResponse.routers.isEmpty()) {
            showErrorDialog.value = true
            showProgress.value = false
            errorMessage.value = getString(R.string.no_router_found)
            return
        }
        // Without a network nothing is requested; progress is hidden and the no-internet message
        // is shown instead.
        if (isNetworkAvailable()) {
            viewModel.loadDevice(deviceId)
        } else {
            showErrorDialog.value = true
            showProgress.value = false
            errorMessage.value = getString(BaseR.string.no_internet_connection)
        }
    }

    /**
     * Until the device details load, the profile id and place id are read as empty.
     */
    @Composable
    fun EditThingsPage() {
        // remember returns the same state object on every recomposition, and the field keeps
        // pointing at it, so writes from click handlers and collectors still redraw this page.
        showErrorDialog = remember { showErrorDialog }
        // Progress starts visible and is hidden only by an InProgress(false), a terminal result
        // from one of the observers or an error in loadDashboard.
        showProgress = remember { showProgress }
        // The view model's form state for the name field, which onCreate seeded with the
        // THINGS_NAME extra. It is separate from the activity's uiState.
        val uiStateCompose = viewModel.getUiState()
        // The primary color comes from parsing appName with Color.parseColor on each composition,
        // and the dialogs below parse it the same way.
        val colorPrimary = ComposeColor(Color.parseColor(appName))
        // Builds the page. onPersonClick first records the pick in profileName and writes blocked,
        // scheduleBlocked and newPeoplePlaceName straight onto the current model, not through
        // copy; the branches below and later collectors read them from there. Each click lambda
        // either acts at once or asks first through a dialog, storing the deferred call in
        // dismissAction or confirmAction. onApply submits the edited name.
        editThingsUi(
            editFormState = uiStateCompose,
            firstNameValidator = viewModel::changeFirstName,
            color = colorPrimary,
            peopleList = uiState.value.buildProfileItems(
                uiState.value.isPeopleEnabled,
                uiState.value.thingsDeviceDetails?.profile?.profileId ?: "",
                this
            ),
            placeList = uiState.value.buildPlaceItems(uiState.value.thingsDeviceDetails?.place?.id ?: ""),
            iconType = uiState.value.thingsDeviceDetails?.type ?: 0,
            onPersonClick = { selectedProfile ->
                profileName.value = selectedProfile.profileId
                uiState.value.blocked = selectedProfile.isBlocked
                uiState.value.scheduleBlocked = selectedProfile.isScheduledBlocked
                uiState.value.newPeoplePlaceName = selectedProfile.name ?: ""
                if (uiState.value.isPeopleEnabled) {
                    val isSelfBlockedProfile = if (uiState.value.blocked || uiState.value.scheduleBlocked) {
                        val connectivityManager =
                            applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                        val ipAddress =
                            Formatter.formatIpAddress(connectivityManager.connectionInfo.ipAddress)
                        ipAddress.equals(uiState.value.thingsDeviceDetails?.ipAddress, ignoreCase = true)
                    } else false

                    // Self-block warning: the error dialog's OK runs the stored
                    // add-to-parental-control call, so the user is warned and the assignment still
                    // goes ahead on OK.
                    if (isSelfBlockedProfile) {
                        showErrorDialog.value = true
                        errorMessage.value = getString(R.string.self_block_warning)
                        dismissAction = { viewModel.addPeopleToParentControl(profileName.value) }
                    } else if (uiState.value.thingsDeviceDetails?.profile?.name!!.isNotEmpty() && uiState.value.thingsDeviceDetails?.profile?.name!! != uiState.value.newPeoplePlaceName) {
                        errorMessage.value = getString(
                            R.string.device_reassign_message,
                            uiState.value.thingsDeviceDetails?.name, uiState.value.thingsDeviceDetails?.profile?.name,
                            uiState.value.newPeoplePlaceName
                        )
                        showConfirmDialog.value = true
                        dismissAction = { viewModel.addPeopleToParentControl(profileName.value) }
                    } else {
                        // No warning needed, so the device is added to the picked profile's
                        // parental control right away.
                        viewModel.addPeopleToParentControl(profileName.value)
                    }
                } else {
                    // Without people mode, only the blocked flag triggers the self-block check;
                    // scheduleBlocked is not consulted here.
                    if (uiState.value.blocked) {
                        val connectivityManager =
                            applicationContext.getSystemService(WIFI_SERVICE) as WifiManager
                        val ipAddress =
                            Formatter.formatIpAddress(connectivityManager.connectionInfo.ipAddress)
                        val isSelfBlockedProfile =
                            ipAddress.equals(uiState.value.thingsDeviceDetails?.ipAddress, ignoreCase = true)
                        // This branch stores the deferred connectDevice in confirmAction, which
                        // the error dialog runs from its negative callback. Its OK callback runs
                        // dismissAction instead.
                        if (isSelfBlockedProfile) {
                            errorMessage.value = getString(R.string.self_block_warning)
                            showErrorDialog.value = true
                            confirmAction = { connectDevice() }
                        } else if (uiState.value.thingsDeviceDetails?.profile?.name!!.isNotEmpty() && uiState.value.thingsDeviceDetails?.profile?.name!! != uiState.value.newPeoplePlaceName) {
                            // Same reassign confirmation as in people mode, but Yes runs
                            // connectDevice, which adds or removes depending on the device's
                            // current profile id.
                            errorMessage.value = getString(
                                R.string.device_reassign_message,
                                uiState.value.thingsDeviceDetails?.name, uiState.value.thingsDeviceDetails?.profile?.name,
                                uiState.value.newPeoplePlaceName
                            )
                            showConfirmDialog.value = true
                            dismissAction = { connectDevice() }
                        } else {
                            // A blocked pick that is neither this phone nor a profile change
                            // connects at once.
                            connectDevice()
                        }
                    } else if (uiState.value.thingsDeviceDetails?.profile?.name!!.isNotEmpty() && uiState.value.thingsDeviceDetails?.profile?.name!! != uiState.value.newPeoplePlaceName) {
                        // An unblocked pick still goes through the reassign confirmation when the
                        // current profile name differs.
                        errorMessage.value = getString(
                            R.string.device_reassign_message,
                            uiState.value.thingsDeviceDetails?.name, uiState.value.thingsDeviceDetails?.profile?.name,
                            uiState.value.newPeoplePlaceName
                        )
                        showConfirmDialog.value = true
                        dismissAction = { connectDevice() }
                    } else {
                        connectDevice()
                    }
                }
            },
            onPlaceClick = { place ->
                this@ThingsEditActivity.placeName.value = place.placeId
                this@ThingsEditActivity.uiState.value.newPeoplePlaceName = place.name
                if (uiState.value.thingsDeviceDetails?.place?.name!!.isNotEmpty() && uiState.value.thingsDeviceDetails?.place?.name!! != uiState.value.newPeoplePlaceName) {
                    // Place picks reuse newPeoplePlaceName for the picked place name and compare
                    // it with the device's current place name; the !! requires a place with a name
                    // on the loaded details. A non-empty name that differs defers addDeviceToPlace
                    // to the Yes button.
                    errorMessage.value = getString(
                        R.string.device_reassign_message,
                        uiState.value.thingsDeviceDetails?.name, uiState.value.thingsDeviceDetails?.place?.name,
                        uiState.value.newPeoplePlaceName
                    )
                    showConfirmDialog.value = true
                    dismissAction = {
                        viewModel.addDeviceToPlace(
                            this@ThingsEditActivity.placeName.value,
                            uiState.value.thingsDeviceDetails?.deviceId!!
                        )
                    }
                } else {
                    // A matching or empty current place name sends the device to the picked place
                    // at once, using the placeName set just above.
                    viewModel.addDeviceToPlace(
                        this@ThingsEditActivity.placeName.value,
                        uiState.value.thingsDeviceDetails?.deviceId!!
                    )
                }
            },
            onBackClick = {
                onBackPressedDispatcher.onBackPressed()
            },
            onApply = {
                viewModel.submitDeviceName(this)
            }
        )
        // Error dialog: OK resets the view model's name state and runs dismissAction. It then
        // clears both lambdas before closing, so a stored action cannot fire twice. The negative
        // callback does the same with confirmAction.
        if (showErrorDialog.value) {
            val alertTitle = getDialogTitle()
            // An empty title from getDialogTitle falls back to the default dialog title resource,
            // here and in the confirm dialog.
            val title = if (alertTitle.isEmpty()) stringResource(R.string.default_dialog_title) else alertTitle
            GenericDialog(
                title = title,
                message = errorMessage.value,
                positiveButtonText = stringResource(R.string.ok),
                color = ComposeColor(Color.parseColor(appName)),
                onPositiveClick = {
                    viewModel.resetNameState()
                    dismissAction()
                    dismissAction = {}
                    confirmAction = {}
                    showErrorDialog.value = false
                },
                onNegativeClick = {
                    viewModel.resetNameState()
                    confirmAction()
                    dismissAction = {}
                    confirmAction = {}
                    showErrorDialog.value = false
                }
            )
        }
        // Confirm dialog: Yes runs dismissAction, and Cancel runs confirmAction and also closes
        // the error dialog. Unlike the error dialog, neither button here resets the name state.
        if (showConfirmDialog.value) {
            val alertTitle = getDialogTitle()
            val title = if (alertTitle.isEmpty()) stringResource(R.string.default_dialog_title) else alertTitle
            val dialogColor = ComposeColor(Color.parseColor(appName))
            val message = errorMessage.value
            val confirmText = getString(R.string.yes)
            val dismissText = getString(R.string.cancel)
            GenericDialog(
                title = title,
                message = message,
                positiveButtonText = confirmText,
                negativeButtonText = dismissText,
                color = dialogColor,
                onPositiveClick = {
                    dismissAction()
                    dismissAction = {}
                    confirmAction = {}
                    showConfirmDialog.value = false
                },
                onNegativeClick = {
                    confirmAction()
                    dismissAction = {}
                    confirmAction = {}
                    showConfirmDialog.value = false
                    showErrorDialog.value = false
                }
            )
        }
        // Shown whenever showProgress is true, independently of the two dialogs above.
        if (showProgress.value) {
            ProgressDialog(ComposeColor(Color.parseColor(appName)))
        }
    }

    /**
     * Sets up state and content, then starts every result collector. lifecycleScope starts each
     * launch on the main thread right away, so all collectors are collecting before onStart sends
     * the first device request.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A fresh model replaces the placeholder, with the current SSO flag and date-time format,
        // before the content is composed.
        uiState = mutableStateOf(
            ThingsEditUiModel(
                isBradavoDevice = getSsoState().value,
                dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(this).build()
            )
        )
        // Light system bar styles use the app's bar colors for both light and dark themes. The
        // next line also asks for dark status-bar icons.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.light(
                resources.getColor(R.color.status_bar_color),
                resources.getColor(R.color.status_bar_color)
            ),
            navigationBarStyle = SystemBarStyle.light(
                resources.getColor(R.color.navigation_bar_color),
                resources.getColor(R.color.navigation_bar_color)
            )
        )
        WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true
        // A missing THINGS_NAME or DEVICE_ID extra becomes the text "null" through toString. The
        // view model's deviceName receives the DEVICE_ID value.
        viewModel.profileName = intent.getStringExtra("THINGS_NAME").toString()
        viewModel.deviceName = intent.getStringExtra("DEVICE_ID").toString()
        // Seeds the name field with the THINGS_NAME value, so the page opens showing the current
        // name.
        viewModel.setUiState(viewModel.getUiState().copy(name = viewModel.profileName))

        // The page reads the shared states, so the composition redraws whenever the collectors
        // below change them.
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics {
                        // Marks the whole surface as a heading for accessibility services.
                        heading()
                    },
                color = MaterialTheme.colorScheme.background
            ) {
                EditThingsPage()
            }
        }

        // The cast requires the application class to implement IBradavoApplication. The store it
        // returns is the one loadDashboard reads on each start.
        runtimeState = (application as IBradavoApplication).getCacheStore()
        routerMap = if (runtimeState.get("ROUTER_MAP") is DashboardRouterMapModel)
            runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel
        else DashboardRouterMapModel()
        // Seeds the view model's inProgress with the SSO flag before any collector starts.
        viewModel.inProgress = getSsoState().value
        // Every collector runs in lifecycleScope, so it ends when the activity is destroyed and
        // keeps receiving while the activity is only stopped. This one handles failures and
        // InProgress; any other state falls into else, which shows the generic message.
        lifecycleScope.launch {
            viewModel.observeBelonging().asResource<Any>().collect {
                when (it) {
                    is Resource.Error -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        // Error and NotCommunicating both show the stream's message, or the
                        // generic text when that message is null.
                        errorMessage.value = it.message ?: "Something went wrong"
                    }
                    is Resource.NotCommunicating -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        errorMessage.value = it.message ?: "Something went wrong"
                    }
                    is Resource.InProgress -> {
                        showProgress.value = it.data ?: false
                    }
                    else -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        errorMessage.value = "Something went wrong"
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.observeSummary().asResource<DashboardRouterMapModel>().collect {
                when (it) {
                    is Resource.Success -> {
                        // A non-null router summary replaces the router map only when it lists
                        // routers, so an empty list leaves the cached map in place. A null payload
                        // is shown as the generic error.
                        if (it.data != null) {
                            if (it.data.routers.isNotEmpty()) {
                                uiState.value = uiState.value.copy(routerMapResponse = it.data)
                            }
                        } else {
                            showProgress.value = false
                            showErrorDialog.value = true
                            errorMessage.value = "Something went wrong"
                        }
                    }

                    is Resource.Error -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        errorMessage.value = it.message ?: "Something went wrong"
                    }
                    is Resource.NotCommunicating -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        errorMessage.value = it.message ?: "Something went wrong"
                    }

                    is Resource.InProgress -> {
                        showProgress.value = it.data ?: false
                    }

                    else -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        errorMessage.value = "Something went wrong"
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.observePersonaList().asResource<ProfileListResponse>().collect {
                when (it) {
                    is Resource.Success -> {
                        if (it.data != null) {
                            // Profile and place lists are stored through copy, so the page redraws
                            // with them.
                            uiState.value = uiState.value.copy(profileListResponse = it.data)
                        } else {
                            showProgress.value = false
                            showErrorDialog.value = true
                            errorMessage.value = "Something went wrong"
                        }
                    }

                    is Resource.Error -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        errorMessage.value = it.message ?: "Something went wrong"
                    }

                    is Resource.NotCommunicating -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        errorMessage.value = it.message ?: "Something went wrong"
                    }

                    is Resource.InProgress -> {
                        showProgress.value = it.data ?: false
                    }

                    else -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        errorMessage.value = "Something went wrong"
                    }
                }
            }
        }
        lifecycleScope.launch {
            viewModel.observePlace().asResource<PlacesListResponseModel>().collect {
                when (it) {
                    is Resource.Success -> {
                        if (it.data != null) {
                            // Place results are stored through copy in placesList in the same way,
                            // and a null payload is also treated as a failure.
                            uiState.value = uiState.value.copy(placesList = it.data)
                        } else {
                            showProgress.value = false
                            showErrorDialog.value = true
                            errorMessage.value = "Something went wrong"
                        }
                    }

                    is Resource.Error -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        errorMessage.value = it.message ?: "Something went wrong"
                    }

                    is Resource.NotCommunicating -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        errorMessage.value = it.message ?: "Something went wrong"
                    }

                    is Resource.InProgress -> {
                        showProgress.value = it.data ?: false
                    }

                    else -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        errorMessage.value = "Something went wrong"
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Rename results. On a failure, a true consent-shown preference hands the error code
            // to SessionHandler instead of showing a local dialog. Otherwise the mapped message is
            // shown in the confirm dialog with an empty Yes action, and the raw message is used
            // when the mapping gives empty.
            viewModel.observeRename().asResource<Any>().collect {
                when (it) {
                    is Resource.Error -> {
                        showProgress.value = false
                        if (getPreferenceManager().getBoolean(
                                getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                            SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                        } else {
                            // Example: the message "persona not found" maps to "", so ifEmpty
                            // falls back to the raw message. "not communicating with router" maps
                            // to the localized router string.
                            val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                                it.message ?: "Something went wrong"
                            }
                            errorMessage.value = error
                            viewModel.resetNameState()
                            showConfirmDialog.value = true
                            dismissAction = {}
                        }
                    }

                    is Resource.NotCommunicating -> {
                        showProgress.value = false
                        if (getPreferenceManager().getBoolean(
                                getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                            SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                        } else {
                            val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                                it.message.toString()
                            }
                            errorMessage.value = error
                            viewModel.resetNameState()
                            showConfirmDialog.value = true
                            dismissAction = {}
                        }
                    }

                    is Resource.Success -> {
                        // After a successful rename, the SSO path adds the station to the profile
                        // directly. The other path adds it through an assign request.
                        val isBradavoDevice = getSsoState().value
                        // The SSO path passes profileName directly. The other path takes the
                        // profile id from the assign request's id, and orEmpty turns a null id
                        // into an empty string.
                        if (isBradavoDevice) {
                            viewModel.addStationToPersona(
                                profileId = profileName.value,
                                deviceId = uiState.value.thingsDeviceDetails?.deviceId!!
                            )
                        } else {
                            val personaModel = uiState.value.buildAssignRequest(
                                deviceId = uiState.value.thingsDeviceDetails?.deviceId!!,
                                profileId = profileName.value
                            )
                            viewModel.addStationToPersona(personaModel.id.orEmpty(), uiState.value.thingsDeviceDetails?.deviceId!!)
                        }
                    }

                    is Resource.InProgress -> {
                        showProgress.value = it.data ?: false
                    }

                    else -> {
                        // The error flag is set before the consent check, so the error dialog
                        // opens in both cases; only the message update depends on consent.
                        showProgress.value = false
                        showErrorDialog.value = true
                        if (getPreferenceManager().getBoolean(
                                getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                            SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                        } else {
                            val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                                it.message.toString()
                            }
                            errorMessage.value = error
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Remove-station results. Failures follow the same consent and message rules as the
            // rename collector.
            viewModel.observeRemoveStation().asResource<Any>().collect {
                when (it) {
                    is Resource.Error -> {
                        showProgress.value = false
                        if (getPreferenceManager().getBoolean(
                                getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                            SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                        } else {
                            val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                                it.message ?: "Something went wrong"
                            }
                            errorMessage.value = error
                            viewModel.resetNameState()
                            showConfirmDialog.value = true
                            dismissAction = {}
                        }
                    }

                    is Resource.NotCommunicating -> {
                        showProgress.value = false
                        if (getPreferenceManager().getBoolean(
                                getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                            SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                        } else {
                            val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                                it.message ?: "Something went wrong"
                            }
                            errorMessage.value = error
                            viewModel.resetNameState()
                            showConfirmDialog.value = true
                            dismissAction = {}
                        }
                    }

                    is Resource.Success -> {
                        // On success, the SSO path only records the device's current place id in
                        // placeName; a null id becomes "null" through toString. The other path
                        // sends the device to the place held in placeName.
                        val isBradavoDevice = getSsoState().value
                        if (isBradavoDevice) {
                            placeName.value = uiState.value.thingsDeviceDetails?.place?.id.toString()
                        } else {
                            viewModel.addDeviceToPlace(
                                placeId = placeName.value,
                                deviceId = uiState.value.thingsDeviceDetails?.deviceId!!
                            )
                        }
                    }

                    is Resource.InProgress -> {
                        showProgress.value = it.data ?: false
                    }

                    else -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        if (getPreferenceManager().getBoolean(
                                getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                            SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                        } else {
                            val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                                it.message ?: "Something went wrong"
                            }
                            errorMessage.value = error
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Remove-from-profile results. On success, both paths add the device to the profile in
            // profileName; the SSO path also records the current place id first.
            viewModel.observeRemovePersonaStation().asResource<Any>().collect {
                when (it) {
                    is Resource.Error -> {
                        showProgress.value = false
                        if (getPreferenceManager().getBoolean(
                                getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                            SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                        } else {
                            val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                                it.message ?: "Something went wrong"
                            }
                            errorMessage.value = error
                            viewModel.resetNameState()
                            showConfirmDialog.value = true
                            dismissAction = {}
                        }
                    }

                    is Resource.NotCommunicating -> {
                        showProgress.value = false
                        if (getPreferenceManager().getBoolean(
                                getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                            SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                        } else {
                            val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                                it.message ?: "Something went wrong"
                            }
                            errorMessage.value = error
                            viewModel.resetNameState()
                            showConfirmDialog.value = true
                            dismissAction = {}
                        }
                    }

                    is Resource.Success -> {
                        val isBradavoDevice = getSsoState().value
                        if (isBradavoDevice) {
                            placeName.value = uiState.value.thingsDeviceDetails?.place?.id.toString()
                            viewModel.addStationToPersona(
                                profileId = profileName.value,
                                deviceId = uiState.value.thingsDeviceDetails?.deviceId!!
                            )
                        } else {
                            val personaModel = uiState.value.buildAssignRequest(
                                deviceId = uiState.value.thingsDeviceDetails?.deviceId!!,
                                profileId = profileName.value
                            )
                            // After leaving the old profile, the non-SSO path adds the device to the
                            // newly picked profile.
                            viewModel.addStationToPersona(personaModel.id.orEmpty(), uiState.value.thingsDeviceDetails?.deviceId!!)
                        }
                    }

                    is Resource.InProgress -> {
                        showProgress.value = it.data ?: false
                    }

                    else -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        if (getPreferenceManager().getBoolean(
                                getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                            SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                        } else {
                            val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                                it.message ?: "Something went wrong"
                            }
                            errorMessage.value = error
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Add-station results. Success hides progress, resets the name state and then either
            // shows the internet-profile notice or opens the device dashboard.
            viewModel.observeAddStation().asResource<Any>().collect {
                when (it) {
                    is Resource.Error -> {
                        showProgress.value = false
                        if (getPreferenceManager().getBoolean(
                                getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                            SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                        } else {
                            val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                                it.message ?: "Something went wrong"
                            }
                            errorMessage.value = error
                            viewModel.resetNameState()
                            showConfirmDialog.value = true
                            dismissAction = {}
                        }
                    }

                    is Resource.NotCommunicating -> {
                        showProgress.value = false
                        if (getPreferenceManager().getBoolean(
                                getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                            SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                        } else {
                            val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                                it.message ?: "Something went wrong"
                            }
                            errorMessage.value = error
                            viewModel.resetNameState()
                            showConfirmDialog.value = true
                            dismissAction = {}
                        }
                    }

                    is Resource.Success -> {
                        showProgress.value = false
                        viewModel.resetNameState()
                        // The notice needs all three conditions: type equal to 6,
                        // hasInternetProfile exactly false and profile.hasProfile exactly true. A
                        // null in any of them fails its == comparison, so such a device goes to
                        // the dashboard instead.
                        if (uiState.value.thingsDeviceDetails?.type == 6 && uiState.value.thingsDeviceDetails?.hasInternetProfile == false && uiState.value.thingsDeviceDetails?.profile?.hasProfile == true) {
                            errorMessage.value = getString(R.string.internet_profile_notice)
                            showConfirmDialog.value =
                                true
                            dismissAction =
                                {}
                        } else {
                            // Leaves through ActivityUtil for the things management dashboard.
                            // After the notice, Yes only closes the dialog and the page stays
                            // open.
                            ActivityUtil().goToThingsMgtDashboardPage(this@ThingsEditActivity)
                        }
                    }

                    is Resource.InProgress -> {
                        showProgress.value = it.data ?: false
                    }

                    else -> {
                        showProgress.value = false
                        showErrorDialog.value = true
                        if (getPreferenceManager().getBoolean(
                                getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                            SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                        } else {
                            val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                                it.message ?: "Something went wrong"
                            }
                            errorMessage.value = error
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            // Add-to-parental-control results. In this collector the unmatched branch sets the
            // error flag only when consent has not been shown.
            viewModel.observeAddPeople().asResource<Any>().collect {
               when (it) {
                   is Resource.Error -> {
                       showProgress.value = false
                       if (getPreferenceManager().getBoolean(
                               getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                           SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                       } else {
                           val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                               it.message ?: "Something went wrong"
                           }
                           errorMessage.value = error
                           viewModel.resetNameState()
                           showConfirmDialog.value = true
                           dismissAction = {}
                       }
                   }

                   is Resource.NotCommunicating -> {
                       showProgress.value = false
                       if (getPreferenceManager().getBoolean(
                               getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                           SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                       } else {
                           val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                               it.message ?: "Something went wrong"
                           }
                           errorMessage.value = error
                           viewModel.resetNameState()
                           showConfirmDialog.value = true
                           dismissAction = {}
                       }
                   }

                   is Resource.Success -> {
                       showProgress.value = false
                       // A blocked pick shows the blocked notice and stays on the page, and this
                       // branch skips resetNameState. Otherwise the same notice-or-dashboard
                       // choice as in the add-station collector applies.
                       if (uiState.value.blocked) {
                           errorMessage.value = getString(R.string.device_blocked_message)
                           showConfirmDialog.value = true
                           dismissAction = {}
                       } else {
                           viewModel.resetNameState()
                           if (uiState.value.thingsDeviceDetails?.type == 6 && uiState.value.thingsDeviceDetails?.hasInternetProfile == false && uiState.value.thingsDeviceDetails?.profile?.hasProfile == true) {
                               errorMessage.value = getString(R.string.internet_profile_notice)
                               showConfirmDialog.value = true
                               dismissAction = {}
                           } else {
                               ActivityUtil().goToThingsMgtDashboardPage(this@ThingsEditActivity)
                           }
                       }
                   }

                   is Resource.InProgress -> {
                       showProgress.value = it.data ?: false
                   }

                   else -> {
                       showProgress.value = false
                       if (getPreferenceManager().getBoolean(
                               getPreferenceManager().KEY_CONSENT_SHOWN, false)) {
                           SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                       } else {
                           showErrorDialog.value = true
                           val error = mapErrorMessage(it.errorCode, it.message.toString()).ifEmpty {
                               it.message ?: "Something went wrong"
                           }
                           errorMessage.value = error
                       }
                   }
               }
            }
        }
        lifecycleScope.launch {
            // Add-to-place results. Failures without consent show the error dialog instead of the
            // confirm dialog, and leave the name state and pending actions unchanged.
            viewModel.observeAddPlaceDevice().asResource<Any>().collect {
             when (it) {
                 is Resource.Error -> {
                     showProgress.value = false
                     if (getPreferenceManager().getBoolean(
                             getPreferenceManager().KEY_CONSENT_SHOWN, false)
                     ) {
                         SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                     } else {
                         val error = mapErrorMessage(
                             it.errorCode,
                             it.message.toString()
                         ).ifEmpty {
                             it.message ?: "Something went wrong"
                         }
                         showErrorDialog.value = true
                         errorMessage.value = error
                     }
                 }

                 is Resource.NotCommunicating -> {
                     showProgress.value = false
                     if (getPreferenceManager().getBoolean(
                             getPreferenceManager().KEY_CONSENT_SHOWN, false)
                     ) {
                         SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                     } else {
                         val error = mapErrorMessage(
                             it.errorCode,
                             it.message.toString()
                         ).ifEmpty {
                             it.message ?: "Something went wrong"
                         }
                         showErrorDialog.value = true
                         errorMessage.value = error
                     }
                 }

                 is Resource.Success -> {
                     showProgress.value = false
                     // A non-empty assignedUserProfile that differs from the picked name shows the
                     // profile reassign notice, filled by format, and the page stays open after
                     // Yes.
                     if (!uiState.value.thingsDeviceDetails?.assignedUserProfile.isNullOrEmpty() && uiState.value.thingsDeviceDetails?.assignedUserProfile != uiState.value.newPeoplePlaceName) {
                         errorMessage.value = getString(R.string.profile_reassign_message).format(
                             uiState.value.newPeoplePlaceName,
                             uiState.value.thingsDeviceDetails?.name, uiState.value.newPeoplePlaceName
                         )

                         showConfirmDialog.value = true
                         dismissAction = {}
                     } else if (uiState.value.thingsDeviceDetails?.type == 6 && uiState.value.thingsDeviceDetails?.hasInternetProfile == false && uiState.value.thingsDeviceDetails?.profile?.hasProfile == true) {
                         errorMessage.value = getString(R.string.internet_profile_notice)
                         showConfirmDialog.value = true
                         dismissAction = {}
                     } else {
                         ActivityUtil().goToThingsMgtDashboardPage(this@ThingsEditActivity)
                     }
                 }

                 is Resource.InProgress -> {
                     showProgress.value = it.data ?: false
                 }

                 else -> {
                     showProgress.value = false
                     if (getPreferenceManager().getBoolean(
                             getPreferenceManager().KEY_CONSENT_SHOWN, false)
                     ) {
                         SessionHandler.checkAndPromptOnError(it.errorCode, this@ThingsEditActivity)
                     } else {
                         showErrorDialog.value = true
                         val error = mapErrorMessage(
                             it.errorCode,
                             it.message.toString()
                         ).ifEmpty {
                             it.message ?: "Something went wrong"
                         }
                         errorMessage.value = error
                     }
                 }
             }
            }
        }
        lifecycleScope.launch {
            // Device results drive the rest of the load. The details are built from the entity,
            // stored through copy, and then the profile and place lists are requested.
            viewModel.observeDevice().asResource<DeviceEntity>().collect {
              when (it) {
                  is Resource.Error -> {
                      errorMessage.value = it.message ?: "Something went wrong"
                      showErrorDialog.value = true
                      showProgress.value = false
                  }

                  is Resource.NotCommunicating -> {
                      errorMessage.value = it.message ?: "Something went wrong"
                      showErrorDialog.value = true
                      showProgress.value = false
                  }

                  is Resource.Success -> {
                      // getThingsDetails receives the router map held in uiState, which
                      // loadDashboard set before requesting the device.
                      val data = uiState.value.getThingsDetails(it.data, uiState.value.routerMapResponse)
                      uiState.value = uiState.value.copy(thingsDeviceDetails = data)
                      val isBradavoDevice = getSsoState().value
                      // For non-SSO users on Android 13 (TIRAMISU) or later, the profile list
                      // loads only when isWifiOnWithPrivateLocation passes. Otherwise a
                      // location-permission message is shown and the list is skipped. SSO users
                      // and older releases always load it.
                      if (!isBradavoDevice) {
                          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                              if (!isWifiOnWithPrivateLocation(this@ThingsEditActivity)) {
                                  showErrorDialog.value = true
                                  errorMessage.value = getString(R.string.location_permission_required)
                                  showProgress.value = false
                              } else
                                  viewModel.loadPersonaList()
                          } else
                              viewModel.loadPersonaList()
                      } else
                          viewModel.loadPersonaList()
                      // Runs on every success, including when the profile list was skipped above.
                      viewModel.loadPlace()
                  }

                  is Resource.InProgress -> {
                      showProgress.value = it.data ?: false
                  }

                  else -> {
                      showErrorDialog.value = true
                      errorMessage.value = "Something went wrong"
                      showProgress.value = false
                  }
              }
            }
        }
    }

    // The screen's states and steps under the names its collectors and actions use.
    fun viewModelOf(): PersonaViewModel = viewModel
    /**
     * These expose the shared states and actions under other names. Each returns the same object
     * the activity uses, so writes through them drive the page directly.
     */
    fun getUiState(): MutableState<ThingsEditUiModel> = uiState
    @JvmName("showProgressStateOf") fun getShowProgressState(): MutableState<Boolean> = showProgress
    @JvmName("showErrorDialogStateOf") fun getShowErrorDialogState(): MutableState<Boolean> = showErrorDialog
    @JvmName("errorMessageStateOf") fun getErrorMessageState(): MutableState<String> = errorMessage
    @JvmName("profileNameStateOf") fun getProfileNameState(): MutableState<String> = profileName
    val showProgressState: MutableState<Boolean> get() = showProgress
    val showErrorDialogState: MutableState<Boolean> get() = showErrorDialog
    val showConfirmDialogState: MutableState<Boolean> get() = showConfirmDialog
    val errorMessageState: MutableState<String> get() = errorMessage
    val profileNameState: MutableState<String> get() = profileName
    val placeNameState: MutableState<String> get() = placeName
    /**
     * Runs connectDevice again, which takes the add or remove branch from the device's current
     * profile id.
     */
    fun retryConnect() = connectDevice()
    /**
     * Replaces the pending positive action; the next OK or Yes click runs it once and clears it.
     */
    fun setDismissAction(action: () -> Unit) { dismissAction = action }
    /**
     * Public entry to the same mapping the collectors use.
     */
    fun resolveErrorMessage(errorCode: Int, message: String): String = mapErrorMessage(errorCode, message)

    /**
     * Turns an error into display text. The router message becomes the localized router string,
     * and the two persona-not-found texts become empty so callers fall back through ifEmpty. Code
     * 100 keeps the message unchanged, and anything else goes to mapGenericError. Matching ignores
     * case, so "Persona Not Found" also returns empty.
     */
    private fun mapErrorMessage(errorCode: Int, message: String): String {
        if (message.equals("not communicating with router", ignoreCase = true)) {
            return application.getString(R.string.router_not_communicating)
        }
        if (message.equals("no persona found for user", ignoreCase = true)) {
            return ""
        }
        if (message.equals("persona not found", ignoreCase = true)) {
            return ""
        }
        return if (errorCode == 100) {
            message
        } else {
            return mapGenericError(errorCode, message)
        }
    }

    /**
     * loadDashboard runs before super.onStart on every start, and the collectors set up in
     * onCreate are already running to receive the device result.
     */
    override fun onStart() {
        loadDashboard()
        super.onStart()
    }
}

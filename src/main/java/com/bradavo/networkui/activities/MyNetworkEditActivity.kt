/*
 * Hosts the Compose screen for editing a Wi-Fi network and routes the view model's load, save and
 * error results into Compose state. onCreate reads the intent extras and sets up the UI model and
 * content, then launches one collector per result flow. onStart picks the requests by edit mode,
 * and each collector turns Loading, Success and Error results into updates of the shared fields
 * uiModel, isLoading, showProgress and messageState. The composable reads those fields to draw the
 * form, a spinner and a one-button message dialog. The dialog's confirm and cancel actions are
 * one-shot lambdas that the update collectors arm and the dialog clears when it closes.
 */
package com.bradavo.networkui.activities

import com.bradavo.calixapp.CacheStore
import core.ICalixApplication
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
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.platform.LocalContext
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.lifecycle.lifecycleScope
import app.network.error.Result
import app.network.ui.NetworkEditUiModel
import app.qos2.WifiConfigViewModel
import com.bradavo.baseui.activities.BaseActivity
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.launch
import m4.Colors
import resources.Strings
import model.DashboardAvailabilityModel
import model.DashboardRouterMapModel
import model2.ApigeeNetworkPasswordResponse
import model2.DeviceFeatureResponse
import model2.NetworkListResponse
import model2.RouterEncryptionTypeResponse
import model2.RouterSsidPrimaryResponse
import networkui.compose.networkEditScreen
import androidx.compose.ui.semantics.testTagsAsResourceId
import resources.StringResources

class MyNetworkEditActivity : BaseActivity() {
    /**
     * Stays null until onStart reads it from the cache. Before that, the screen treats QoS as off.
     */
    private var featuresResponse: DashboardAvailabilityModel? = null
    private val viewModel: WifiConfigViewModel by viewModels()
    private lateinit var runtimeState: CacheStore
    /**
     * onCreate replaces this state object before calling setContent, so the composition only ever
     * reads the replacement built from the intent extras.
     */
    private var uiModel = mutableStateOf(NetworkEditUiModel(isBradavoDevice = ssoState.value))

    /**
     * Controls the message dialog (GenericDialog), which is used for errors, successes and the
     * offline case. The spinner is driven by isLoading instead.
     */
    private var showProgress = mutableStateOf(false)
    private var isLoading = mutableStateOf(false)
    private var messageState = mutableStateOf("")

    /**
     * One-shot callbacks for the dialog buttons. Both are reset to no-ops after any click, so an
     * error dialog shown later does not reuse a navigate-back action armed by an earlier success.
     */
    private var onConfirmAction: () -> Unit = {}
    private var onCancelAction: () -> Unit = {}

    /**
     * Keeps -1 when the launching intent has no SSID_INDEX extra.
     */
    private var ssidIndex = -1
    private var ssid: String = ""
    private var ssidName: String = ""

    /**
     * Recomposes whenever uiModel, showProgress, isLoading, messageState or the view model's UI
     * state changes, since all of them are Compose state read here.
     */
    @Composable
    fun MyNetworkEditScreen() {
        // Needed because the encryption option labels are built from a Context.
        val context = LocalContext.current
        // The fields keep their own state objects, so values written before the first composition
        // remain, and the collectors' later updates reach the state this composition observes.
        showProgress = remember { showProgress }
        isLoading = remember { isLoading }
        // parseColor treats appName as a colour string. It throws IllegalArgumentException for
        // text it cannot parse.
        val themeColor = Color(AndroidColor.parseColor(appName))

        // featuresResponse is a plain field, not Compose state, so a new value set in onStart only
        // shows up when some other state change causes a recomposition.
        val showQosDetailsRow = featuresResponse?.qosService ?: false
        val encryptionList = uiModel.value.getEncryptionOptions(context)

        // onSaveClick first copies the current uiModel values (the ssidIndex lookup, networkId,
        // password and networkName) into the view model, then calls submitConfig. The order
        // matters, because submitConfig runs only after those setters.
        networkEditScreen(
            headerColor = themeColor,
            ssidValidator = { ssid -> viewModel.onSsidChanged(sanitizeText(ssid)) },
            securityDropdownExpanded = showQosDetailsRow,
            passwordValidator = { pwd -> viewModel.onPasswordChanged(sanitizeText(pwd)) },
            securityUpdated = viewModel::onSecurityChanged,
            networkEditState = viewModel.getUiState().value,
            onBackClick = { onBackPressedDispatcher.onBackPressed() },
            onSaveClick = {
                viewModel.setOriginalSsid(
                    uiModel.value.getPasswordByType(ssidIndex)
                )
                viewModel.setDeviceId(uiModel.value.networkId)
                viewModel.setOriginalPassphrase(uiModel.value.password)
                viewModel.setOriginalBeaconType(uiModel.value.networkName)

                viewModel.submitConfig(this)
            },
            encryptionDataList = encryptionList
        )

        if (showProgress.value) {
            // ifEmpty falls back to the dialogTitle string only when brandName is the empty
            // string.
            val progressTitle = brandName.ifEmpty { stringResource(Strings.dialogTitle) }
            // Both buttons run the armed action, clear both actions, then hide the dialog. For
            // example, after a successful update the confirm button navigates back exactly once.
            GenericDialog(
                title = progressTitle,
                message = messageState.value,
                positiveButtonText = stringResource(Strings.dialogPositive),
                color = Color(AndroidColor.parseColor(appName)),
                onPositiveClick = {
                    onConfirmAction()
                    onConfirmAction = {}
                    onCancelAction = {}
                    showProgress.value = false
                },
                onNegativeClick = {
                    onCancelAction()
                    onConfirmAction = {}
                    onCancelAction = {}
                    showProgress.value = false
                }
            )
        }

        // The net effect is a spinner whenever isLoading is true, or, while it is false, whenever
        // any featureFlags value is true.
        if (!isLoading.value) {
            // Keep the progress dialog up while any entry of featureFlags is set
            if (viewModel.featureFlags.filter { it.value }.isNotEmpty()) {
                ProgressDialog(
                    color = themeColor
                )
            }
        } else {
            ProgressDialog(
                color = themeColor
            )
        }
    }

    /**
     * onCreate()
     * Sets up the Compose UI and starts collecting the view model's result flows.
     */
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        // Requires the application object to implement ICalixApplication; otherwise the cast
        // throws. onStart reads the FEATURES entry from this cache.
        runtimeState = (application as ICalixApplication).getRuntimeState()

        // This function enables edge-to-edge layout in your app.
        enableEdgeToEdge(
            statusBarStyle = SystemBarStyle.auto(
                resources.getColor(Colors.statusBar), resources.getColor(Colors.statusBar)
            ),
            navigationBarStyle = SystemBarStyle.auto(
                resources.getColor(Colors.navigationBar),
                resources.getColor(Colors.navigationBar)
            )
        )

        // Defaults to -1 when the extra is absent.
        ssidIndex = intent.getIntExtra("SSID_INDEX", -1)
        // getStringExtra returns null for a missing key, and toString on that null gives the text
        // "null", not an empty string.
        ssid = intent.getStringExtra("SSID").toString()
        ssidName = intent.getStringExtra("SSID_NAME").toString()

        // ssoState.value decides both this model's isBradavoDevice flag and the edit mode that
        // onStart sets on the view model.
        val isEdit = ssoState.value
        // Assigned before setContent so that the first composition reads this state object.
        uiModel = mutableStateOf(
            NetworkEditUiModel(
                isBradavoDevice = isEdit,
                ssid = ssid,
                ssidName = ssidName
            )
        )

        // setContent is the entry point to Jetpack Compose.
        setContent {
            Surface(
                modifier = Modifier
                    .fillMaxSize()
                    .semantics(mergeDescendants = false) { testTagsAsResourceId = true },
                color = MaterialTheme.colorScheme.background
            ) { MyNetworkEditScreen() }
        }

        // Each collector runs in lifecycleScope for the activity's lifetime. Every Loading result
        // sets the shared isLoading, so whichever flow emits last decides whether the spinner
        // shows.
        lifecycleScope.launch {
            // Collect the primary network response flow from the ViewModel.
            viewModel.getPrimaryNetworkFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        // Hide loading indicator and update UI state
                        isLoading.value = false
                        // The response is stored first because networkName is read from uiModel
                        // just below, after this copy.
                        uiModel.value = uiModel.value.copy(
                            // Update the UI model with the received data
                            routerSsidPrimaryResponseModel = result.data as RouterSsidPrimaryResponse?
                        )

                        // The hard cast and routers[0] require the cache to hold a
                        // DashboardRouterMapModel with at least one router; otherwise this branch
                        // throws inside the collector.
                        val dashboardRouterMapModel =
                            (runtimeState.get("ROUTER_MAP") as DashboardRouterMapModel)

                        // A missing ssid or password becomes an empty string.
                        viewModel.getUiState().value = viewModel.getUiState().value.copy(
                            ssid = (result.data?.primary?.ssid).orEmpty(),
                            password = (result.data?.primary?.password).orEmpty(),
                            routerId = dashboardRouterMapModel.routers[0].routerId,
                            securityType = uiModel.value.networkName
                        )
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        // The error dialog leaves the confirm action as it is. It is a no-op
                        // unless a success armed it and the dialog has not yet closed.
                        showProgress.value = true

                        // Map raw API errors to a user-friendly message
                        messageState.value =
                            mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> showProgress.value = false
                }
            }
        }

        lifecycleScope.launch {
            // Updates only the encryption type response in uiModel. It does not change the view
            // model's UI state.
            viewModel.getEncryptionTypeFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        // Hide loading indicator and update UI state
                        isLoading.value = false
                        uiModel.value = uiModel.value.copy(
                            routerEncryptionTypeResponse = result.data as RouterEncryptionTypeResponse?
                        )
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showProgress.value = true

                        // Map raw API errors to a user-friendly message
                        messageState.value =
                            mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> showProgress.value = false
                }
            }
        }

        lifecycleScope.launch {
            viewModel.getPrimaryNetworkUpdateFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        isLoading.value = false
                        // Show success alert
                        messageState.value = getString(Strings.updateSuccess)
                        // Armed before the dialog becomes visible, so confirming the success
                        // message leaves the screen through the back dispatcher.
                        onConfirmAction = {
                            // Navigate back to the calling Activity
                            onBackPressedDispatcher.onBackPressed()
                        }
                        showProgress.value = true
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showProgress.value = true

                        // Map raw API errors to a user-friendly message
                        messageState.value =
                            mapGenericError(result.errorType, result.errorDesc)
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> showProgress.value = false
                }
            }
        }

        // The SSID pool step of the non-edit path. Its success does not clear isLoading, so the
        // spinner stays until a later result from another flow clears it.
        lifecycleScope.launch {
            viewModel.getSsidPoolFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        uiModel.value = uiModel.value.copy(
                            apigeeNetworksResult = result.data as NetworkListResponse?
                        )

                        // Fills the form from the network list just stored. The ssid comes from
                        // getPasswordByType at ssidIndex, for example index -1 when the extra was
                        // missing.
                        viewModel.getUiState().value = viewModel.getUiState().value.copy(
                            ssid = uiModel.value.getPasswordByType(ssidIndex),
                            password = uiModel.value.password,
                            securityType = uiModel.value.networkName
                        )

                        // Requests the passphrase for the network id taken from the fresh list,
                        // using the fixed type "primary-operator-ssid".
                        viewModel.fetchSsidPassphrase(
                            accessToken2,
                            apigeeClientId,
                            serialNumber2,
                            orgId2,
                            "primary-operator-ssid",
                            uiModel.value.networkId
                        )
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showProgress.value = true
                        // Unlike the primary and encryption collectors, this branch shows
                        // errorDesc as it is, without mapGenericError.
                        messageState.value = result.errorDesc
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> showProgress.value = false
                }
            }
        }

        lifecycleScope.launch {
            viewModel.getFeaturePropertiesFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        isLoading.value = false
                        // Stored before the UI state copy below so that networkName reflects the
                        // new feature response.
                        uiModel.value = uiModel.value.copy(
                            deviceFeatureResponse = result.data as DeviceFeatureResponse?
                        )

                        viewModel.getUiState().value = viewModel.getUiState().value.copy(
                            securityType = uiModel.value.networkName
                        )

                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showProgress.value = true
                        messageState.value = result.errorDesc
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> showProgress.value = false
                }
            }
        }

        lifecycleScope.launch {
            // Handles save results the same way as the primary update collector: on success it
            // shows updateSuccess and arms navigation back.
            viewModel.getApigeeNetworkUpdateFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        isLoading.value = false
                        // Show success alert
                        messageState.value = getString(Strings.updateSuccess)
                        onConfirmAction = {
                            // Navigate back to the calling Activity
                            onBackPressedDispatcher.onBackPressed()
                        }
                        showProgress.value = true
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showProgress.value = true
                        messageState.value = result.errorDesc
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> showProgress.value = false
                }
            }
        }

        lifecycleScope.launch {
            viewModel.getPassphraseFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        // Only the password of the UI state is updated here. The ssid and security
                        // type set by earlier collectors stay as they are.
                        uiModel.value = uiModel.value.copy(
                            apigeeNetworkPasswordResponse = result.data as ApigeeNetworkPasswordResponse?
                        )

                        viewModel.getUiState().value = viewModel.getUiState().value.copy(
                            password = uiModel.value.password
                        )
                        // Cleared last, after both state updates, so the spinner hides only once
                        // the password is in place.
                        isLoading.value = false
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showProgress.value = true
                        messageState.value = result.errorDesc
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> showProgress.value = false
                }
            }
        }

        lifecycleScope.launch {
            // Success hides both the spinner and the message dialog, and no data is stored.
            viewModel.getSsidPoolStatusFlow().collect { result ->
                when (result) {
                    is Result.Success -> {
                        isLoading.value = false
                        showProgress.value = false
                    }

                    is Result.Error -> {
                        isLoading.value = false
                        showProgress.value = true
                        messageState.value =
                            result.errorDesc
                    }

                    is Result.Loading -> {
                        isLoading.value = true
                    }

                    else -> showProgress.value = false
                }
            }
        }
    }

    /**
     * onStart()
     * Loads the network data each time the activity becomes visible.
     */
    override fun onStart() {
        super.onStart()
        // The safe cast falls back to a default DashboardAvailabilityModel when the cache has no
        // FEATURES entry or holds another type.
        val featuresResponse =
            (runtimeState.get("FEATURES") as? DashboardAvailabilityModel
                ?: DashboardAvailabilityModel())
        this.featuresResponse = featuresResponse

        // Set before the requests start, so the spinner shows right away, even before any
        // collector sees a Loading result.
        isLoading.value = true
        // Runs on every start, so returning to the activity repeats the loads below with the
        // current ssoState value.
        viewModel.setEditMode(ssoState.value)

        if (isNetworkAvailable) {
            // Edit mode loads the encryption type and the primary SSID. Otherwise the code creates
            // the SSID pool and loads feature properties, and the pool's success later triggers
            // the passphrase fetch.
            if (viewModel.isEditMode()) {
                viewModel.loadEncryptionType()
                viewModel.loadPrimarySsid()
            } else {
                viewModel.createSsidPool(
                    accessToken2, apigeeClientId, serialNumber2, orgId2
                )

                viewModel.loadFeatureProperties(accessToken2, apigeeClientId, serialNumber2)
            }
        } else {
            // When offline, no request is made, and the message dialog shows the
            // networkUnavailable text instead.
            showProgress.value = true
            messageState.value = getString(StringResources.networkUnavailable)
        }
    }
}

/*
 * Shows one device's details and usage graph, and turns its internet access on or off. onCreate
 * reads the device id, sets the Compose content and launches one coroutine per view-model flow.
 * onStart then calls reload, which requests the device and the usage filters. The flow handlers
 * write into the activity's mutable states (uiState, isLoading, showError, errorMessage), and the
 * page recomposes from them. Tab taps request usage history for the chosen filter, and the
 * internet switch sends connect or disconnect for the same device id.
 */
package com.bradavo.thingsui.activities

import android.content.Intent
import android.graphics.Color
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.viewModels
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.SheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.graphics.Color as ComposeColor
import androidx.compose.ui.unit.Density
import androidx.lifecycle.lifecycleScope
import app.device.DeviceViewModel
import app.device.PersonaViewModel
import app.model3.DeviceEntity
import app.model3.DeviceGraphEntriesResponseModel
import app.model3.DeviceGraphFilterResponseModel
import app.model2.ProfileListWithAvatar
import app.network.error.Result
import app.things.ThingsDetailsUiModel
import app.things.ThingsEditUiModel
import app.things.ui.ThingsDetailsUi
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.thingsui.R
import datetime.DateAndTimeFormat
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.flow.Flow
import kotlinx.coroutines.launch
import model.DashboardListModel

/**
 * Details of one device (extra DEVICE_ID): its info, the usage graph per filter and the internet
 * access switch. Results reach the screen through the collectors beside this class.
 */
class ThingsDetailsActivity : BaseActivity() {

    /**
     * Both delegates ask the activity's ViewModelStore for PersonaViewModel under the default key,
     * so they resolve to one shared instance.
     */
    val thingsViewModel: PersonaViewModel by viewModels()
    val detailsViewModel: PersonaViewModel by viewModels()
    /**
     * Serves every request this page makes: device, usage filters, usage history, connect and
     * disconnect.
     */
    val graphViewModel: DeviceViewModel by viewModels()

    /**
     * Set once in onCreate from the DEVICE_ID extra; every request and both child-screen intents
     * use it.
     */
    var deviceId = ""
    val thingId: String
        get() = deviceId

    /**
     * Starts with no date format because the formatter needs the activity as a context; onCreate
     * replaces it.
     */
    val uiState = mutableStateOf(ThingsDetailsUiModel(dateAndTimeFormat = null))
    val dashboardState
        /**
         * JvmName renames the generated getter so it does not clash on the JVM with
         * getDashboardState() below; the other JvmName accessors here do the same for their get
         * functions.
         */
        @JvmName("dashboardState") get() = uiState
    /**
     * A plain class, not Compose state, so changing selectedIndex alone does not recompose; the
     * page reads it on its next recomposition.
     */
    val selectedFilter = SelectedFilter()
    var totalUsage = 0.0
    var usageText = ""
    var usageUnit = ""

    val isLoading = mutableStateOf(false)
    val showError = mutableStateOf(false)
    val errorMessage = mutableStateOf("")
        @JvmName("errorMessage") get
    val showDialog = mutableStateOf(false)

    // The same states under the names the collectors use.
    val loadingVisible
        @JvmName("loadingVisible") get() = isLoading
    val errorVisible
        @JvmName("errorVisible") get() = showError

    fun getLoadingVisible() = isLoading
    fun getErrorVisible() = showError
    fun getErrorMessage() = errorMessage
    /**
     * Unlike the overload above, turns an error code and text into the message to show, through
     * mapGenericError.
     */
    fun getErrorMessage(code: Int, message: String) = mapGenericError(code, message)
    fun getDashboardState() = uiState
    fun getThingsViewModelOf() = thingsViewModel
    fun getDetailsViewModelOf() = detailsViewModel
    fun showMessage(message: String) = showToast(message)
    fun mapErrorOf(code: Int, message: String) = mapGenericError(code, message)

    // The edit sheet and its people list, as the sheet and list collectors use them.
    val thingState = mutableStateOf(ThingsEditUiModel())
        @JvmName("thingState") get
    private val typeLabel = mutableStateOf("")
    val searchText = mutableStateOf("")
    val showSheet = mutableStateOf(false)
    val selectedProfile = mutableStateOf<ProfileListWithAvatar?>(null)
    private var refreshing = false

    /**
     * lazy delays creation until first use, when the activity has the display metrics
     * Density(this) reads.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    val sheetState by lazy { SheetState(skipPartiallyExpanded = true, density = Density(this)) }

    fun getThingState() = thingState
    fun getNameInput() = typeLabel
    fun getSearchQuery() = searchText
    // The device categories the app keeps under "DEVICE_CATEGORIES", as the additional details page reads them.
    fun getDashboardList() = (application as IBradavoApplication).runtimeState.get("DEVICE_CATEGORIES") as? DashboardListModel ?: DashboardListModel()
    fun setSelectedProfile(profile: ProfileListWithAvatar?) { selectedProfile.value = profile }
    fun isRefreshing() = refreshing
    fun setRefreshing(value: Boolean) { refreshing = value }

    /** Hides the sheet; the flag is cleared once it is no longer visible. */
    fun hideSheetAction() {
        // invokeOnCompletion fires once the launched job ends, whether it finished, failed or was
        // cancelled, and the handler is given the showSheet flag.
        lifecycleScope.launch { SheetHideCoroutine(this@ThingsDetailsActivity)() }
            .invokeOnCompletion(SheetHideFailureHandler(this, showSheet))
    }

    companion object {
        fun setSheetFlag(flag: MutableState<Boolean>, value: Boolean) { flag.value = value }
        fun setFlag(flag: MutableState<Boolean>, value: Boolean) { flag.value = value }
        fun getSheetState(activity: ThingsDetailsActivity) = activity.sheetState
    }

    /** Index of the usage filter tab the user picked. */
    class SelectedFilter(var selectedIndex: Int = 0)

    /**
     * Runs on each onStart, so coming back from the edit or additional details page refetches;
     * usage history is only requested on a tab change.
     */
    fun reload() {
        graphViewModel.loadDevice(deviceId)
        graphViewModel.loadUsageFilter()
    }

    private fun setInternetAccess(enabled: Boolean) {
        // Switch on sends connectDevice, off sends disconnectDevice; their results arrive on the
        // connect and disconnect flows.
        if (enabled) graphViewModel.connectDevice(deviceId) else graphViewModel.disconnectDevice(deviceId)
    }

    @Composable
    fun invokeDeviceDetailsPage() = ThingsDetailsPage()

    @Composable
    fun ThingsDetailsPage() {
        // appName is parsed as a colour string such as "#1A73E8"; Color.parseColor throws on text
        // it cannot read.
        val colorCode = ComposeColor(Color.parseColor(appName))
        val state = uiState.value
        // Null until the device flow succeeds, so each field falls back: with no device,
        // isPauseEnabled is true and isOnline false. A tap on tab 2 stores 2 and requests history
        // with filters[2].type, or "min" when that type is null.
        val device = state.thingsDeviceDetails
        // The usage tabs need the filters, so the page waits for them behind the progress dialog.
        if (!state.deviceGraphFilter?.filters.isNullOrEmpty()) ThingsDetailsUi(
            colorCode = colorCode,
            graphFilters = state.deviceGraphFilter?.filters,
            selectedFilterPosition = selectedFilter.selectedIndex,
            deviceName = device?.name,
            deviceSignalLevel = 0,
            isPauseEnabled = device?.connected2network != true,
            signalStrength = device?.signalStrength ?: "",
            isTrustStatusVisible = true,
            isOnline = device?.online == true,
            optionsEnabled = device?.isBlockable == true,
            ifType = device?.ifType ?: "",
            dataSize = usageText,
            dataType = usageUnit,
            xAxisValues = state.formatGraphLabels(this, selectedFilter.selectedIndex),
            downloadData = state.primaryGraphValues(),
            uploadData = state.secondaryGraphValues(),
            onTabChangeListener = {
                selectedFilter.selectedIndex = it
                graphViewModel.loadUsageHistory(deviceId, state.deviceGraphFilter?.filters?.get(it)?.type ?: "min")
            },
            onToggleChanged = { setInternetAccess(it) },
            optionsList = state.buildSummaryMap(this),
            peopleList = state.buildDetailRows(this),
            onAdditionalDetailsClick = { startActivity(Intent(this, AdditionalDetailsActivity::class.java).putExtra("DEVICE_ID", deviceId)) },
            onPriorityClick = {},
            onBackClick = { finish() },
            onEditClick = { startActivity(Intent(this, ThingsEditActivity::class.java).putExtra("DEVICE_ID", deviceId).putExtra("THINGS_NAME", device?.name)) }
        )
        // The positive button only hides the dialog; the title falls back to error_title when
        // getDialogTitle() is empty.
        if (showError.value) {
            GenericDialog(
                title = getDialogTitle().ifEmpty { getString(R.string.error_title) },
                message = errorMessage.value,
                positiveButtonText = getString(R.string.ok),
                onPositiveClick = { showError.value = false },
                onNegativeClick = ResetAndReloadAction(this)
            )
        }
        // Follows isLoading, which the device handler raises on Loading and clears on every other
        // result.
        if (isLoading.value) {
            ProgressDialog(colorCode)
        }
    }

    @Suppress("UNCHECKED_CAST")
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // A missing extra becomes the text "null", as on the edit screen.
        deviceId = intent.getStringExtra("DEVICE_ID").toString()
        uiState.value = ThingsDetailsUiModel(dateAndTimeFormat = DateAndTimeFormat.DashboardConfigBuilder(this).build())
        setContent { ThingsDetailsContent(this).invoke() }
        // Each flow gets its own coroutine because collect suspends until its flow ends; in one
        // coroutine only the first would be collected. All stop with lifecycleScope when the
        // activity is destroyed.
        lifecycleScope.launch {
            graphViewModel.getDeviceFlow().collect {
                when (it) {
                    is Result.Success<*> -> {
                        isLoading.value = false
                        // The cast assumes the success data is a DeviceEntity or null; only the
                        // details field of the model is replaced.
                        uiState.value = uiState.value.copy(thingsDeviceDetails = it.data as DeviceEntity?)
                    }
                    is Result.Error -> {
                        isLoading.value = false
                        showError.value = true
                        // errorType and errorDesc go through mapGenericError, and the dialog at
                        // the page's end shows the result.
                        errorMessage.value = getErrorMessage(it.errorType, it.errorDesc)
                    }
                    is Result.Loading -> isLoading.value = true
                    else -> isLoading.value = false
                }
            }
        }
        // The cast only retypes the flow for the collector and is unchecked at runtime, hence the
        // suppression on onCreate.
        lifecycleScope.launch {
            (graphViewModel.getUsageFilterFlow() as Flow<Result<DeviceGraphFilterResponseModel>?>).collect(DetailsResultCollector(this@ThingsDetailsActivity))
        }
        lifecycleScope.launch {
            (graphViewModel.getUsageHistoryFlow() as Flow<Result<DeviceGraphEntriesResponseModel>?>).collect(MetricsResultCollector(this@ThingsDetailsActivity))
        }
        lifecycleScope.launch { graphViewModel.getConnectFlow().collect(EnableStateCollector(this@ThingsDetailsActivity)) }
        lifecycleScope.launch { graphViewModel.getDisconnectFlow().collect(DisableStateCollector(this@ThingsDetailsActivity)) }
        lifecycleScope.launch { collectNetworkState(this@ThingsDetailsActivity) }
    }

    override fun onStart() {
        super.onStart()
        reload()
    }
}

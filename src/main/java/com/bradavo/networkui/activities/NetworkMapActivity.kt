/*
 * Shows routers and their connected devices as a network map, in either a classic Compose screen
 * or a redesigned one, chosen by isRedesignEnabled when the activity is created. onCreate sets the
 * content, requests the router map from the view model, reads device categories from the
 * application's runtime cache and starts two coroutines that collect the router-map and device-map
 * flows. The collectors write into the activity's MutableState fields (uiState, isDeviceLoading,
 * showErrorDialog, errorMessage), and the composables read those fields and recompose. The
 * redesigned screen also offers search, segment tabs and a bottom sheet that loads one device's
 * details on click and can open a details page for it.
 */
package com.bradavo.networkui.activities

import android.content.Intent
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.foundation.isSystemInDarkTheme
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.systemBarsPadding
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.material3.rememberModalBottomSheetState
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.runtime.rememberCoroutineScope
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.graphics.toArgb
import androidx.compose.ui.res.stringResource
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.graphics.toColorInt
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.lifecycleScope
import resources.StringResources as AppString
import app.model3.DeviceEntity
import app.network.error.Result
import model2.NetworkMapModelResponse
import app.network.ui.NetworkMapUiModel
import app.qos2.NetworkMapViewModel
import m4.Colors
import resources.Strings
import app.router.model.RouterMap
import app.theme.HomeScreen
import app.theme.LocalAppColors
import app.ui.loader.IndeterministicLoader
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import model.DashboardListModel
import app.model2.RouterMapDevice as NetworkDevice
import dialog.GenericDialog
import dialog.ProgressDialog
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import networkui.compose.NetworkMapUi
import networkui.recompose.DeviceInfoBottomSheetUi
import networkui.recompose.NetworkMapUi as NetworkMapRecomposeUi

class NetworkMapActivity : BaseActivity() {
    /**
     * Created lazily by the viewModels delegate and shared by both UI paths and both collectors,
     * so both flows come from the same view model instance.
     */
    private val viewModel: NetworkMapViewModel by viewModels()
    private lateinit var runtimeState: CacheStore
    lateinit var dashboardList: DashboardListModel
    /**
     * Id of the device last tapped in the redesigned map. The bottom sheet's go-to-device action
     * opens the details page for this id.
     */
    var deviceId: String = ""
    /**
     * Index into the list returned by collectFilterOptions. The routers choice in
     * NetworkMapRecompose treats index 0 as the unfiltered tab.
     */
    var selectedTabIndex = mutableStateOf(0)
    /**
     * Category name found for the loaded device's type and passed to buildDetailSections when the
     * sheet builds its sections.
     */
    val selectedFilter = mutableStateOf("")
    private var showErrorDialog = mutableStateOf(false)
    private var isDeviceLoading = mutableStateOf(false)
    private var isSearchVisible = mutableStateOf(false)
    private var errorMessage = mutableStateOf("")
    private var uiState = mutableStateOf(NetworkMapUiModel())
    private var showDeviceSheet = mutableStateOf(false)
    private lateinit var updatedList:  List<RouterMap>
    /**
     * Both fields are assigned each time NetworkMapRecompose composes and are read only by its
     * callbacks. The classic path never sets or reads them.
     */
    private lateinit var sheetForDeviceInfo: SheetState
    private lateinit var coroutineScope: CoroutineScope

    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        // Classic path: fixed status and navigation bar colours with dark status-bar icons, then
        // the NetworkMapScreen content.
        if (!isRedesignEnabled()) {
            enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.light(
                    resources.getColor(Colors.statusBarColor),
                    resources.getColor(Colors.statusBarColor)
                ),
                navigationBarStyle = SystemBarStyle.light(
                    resources.getColor(Colors.navigationBarColor),
                    resources.getColor(Colors.navigationBarColor)
                )
            )
            // Makes status-bar icons dark so they stay readable on the light bar colour set just
            // above.
            val controller = WindowInsetsControllerCompat(window, window.decorView)
            controller.isAppearanceLightStatusBars = true
            setContent {
//              Normal UI
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics { testTagsAsResourceId = true },
                    color = MaterialTheme.colorScheme.background
                ) {
                    // Reads uiState and the dialog flags, so it recomposes whenever the collectors
                    // below change them.
                    NetworkMapScreen()
                }
            }
        } else {
            // Redesign path: default edge-to-edge bars, with the icon style taken from the theme
            // mode.
            enableEdgeToEdge()

            when {
                // Mode 1 gives dark status-bar icons and mode 2 gives light ones. Any other mode
                // leaves the style that enableEdgeToEdge set.
                getThemeState().themeMode == 1 -> {
                    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = true

                }
                getThemeState().themeMode == 2 -> {
                    WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars = false

                }
            }

            setContent {
                HomeScreen(getAppName(), getThemeState().themeMode) {
                    Surface(
                        modifier = Modifier
                            .fillMaxSize()
                            .semantics { testTagsAsResourceId = true },
                        color = LocalAppColors.current.background
                    ) {
                        // Same states as the classic screen, plus search, segment and bottom-sheet
                        // state.
                        NetworkMapRecompose()
                    }
                }
            }
        }

        // network call
        if (isNetworkAvailable()) {
            // Runs after setContent, so the first frame shows the empty uiState until the
            // router-map flow below delivers data.
            viewModel.loadRouterMap()
        } else {
            // With no network the map is not requested. The error dialog opens with the
            // no-internet text, and the collectors below still start.
            showErrorDialog.value = true
            errorMessage.value = getString(AppString.noInternetMessage)
        }
        // Must run before the device-map collector starts, because that collector reads
        // dashboardList.categories.
        runtimeState = (application as IBradavoApplication).getRuntimeState()
        // Any value under the key that is not a DashboardListModel, including a missing one, falls
        // back to an empty model.
        dashboardList = if (runtimeState.get("DEVICE_CATEGORIES") is DashboardListModel) {
            runtimeState.get("DEVICE_CATEGORIES") as DashboardListModel
        } else {
            DashboardListModel() // Return a default or empty DashboardListModel
        }

        lifecycleScope.launch {
            // Loading shows the spinner. Success stores the response and clears the spinner. Error
            // clears the spinner and opens the dialog with a mapped message. Any other result
            // clears both flags.
            viewModel.getRouterMap().collect { result ->
                when (result) {
                    is Result.Loading -> isDeviceLoading.value = true
                    is Result.Success<*> -> {
                        // The cast expects the Success payload to be a NetworkMapModelResponse and
                        // throws ClassCastException for any other type.
                        uiState.value = uiState.value.copy(
                            networkMapModelResponse = result.data as NetworkMapModelResponse
                        )
                        // Called on the new copy, after the response is stored, so it works from
                        // the router data that was just received.
                        uiState.value.updateFlattenRouterList()
                        isDeviceLoading.value = false
                    }

                    is Result.Error -> {
                        isDeviceLoading.value = false
                        showErrorDialog.value = true
                        errorMessage.value = mapGenericError(
                            result.errorType, result.errorDesc
                        )
                    }

                    else -> {
                        isDeviceLoading.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }

        lifecycleScope.launch {
            viewModel.getDeviceMap().collect { result ->
                when (result) {
                    is Result.Loading -> isDeviceLoading.value = true
                    is Result.Success<*> -> {
                        // Replaces only the device details and keeps the router response and the
                        // filter already stored in uiState.
                        uiState.value = uiState.value.copy(networkDeviceDetails = result.data as DeviceEntity)
                        isDeviceLoading.value = false
                        // Needs the device's type to be non-null; the !! throws
                        // NullPointerException when it is null. The category found here drives the
                        // sheet's detail sections.
                        selectedFilter.value = uiState.value.findCategoryName(
                            applicationContext,
                            dashboardList.categories,
                            uiState.value.networkDeviceDetails?.type!!
                        )
                    }

                    is Result.Error -> {
                        isDeviceLoading.value = false
                        showErrorDialog.value = true
                        errorMessage.value = mapGenericError(
                            result.errorType, result.errorDesc
                        )
                    }

                    else -> {
                        isDeviceLoading.value = false
                        showErrorDialog.value = false
                    }
                }
            }
        }
    }

    /**
     * Classic screen: the map, an error dialog and a progress dialog, all driven by the activity's
     * state fields.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun NetworkMapScreen() {
        // Parses the string from getAppName with toColorInt. A string it cannot parse throws
        // IllegalArgumentException while composing.
        val brandColor = Color(getAppName().toColorInt())

        showErrorDialog = remember { showErrorDialog }
        isDeviceLoading = remember { isDeviceLoading }

        // nodeId gets the brand colour as a sign-extended ARGB Long. For example, 0xFF112233 gives
        // toArgb() = -15654349, and toLong() keeps -15654349.
        NetworkMapUi(
            nodeId = brandColor.toArgb().toLong(),
            onBack = { onBackPressedDispatcher.onBackPressed() },
            routerTypeList = uiState.value.buildSummaryPairs(this@NetworkMapActivity),
            onFilterChanged = { routerName ->
                uiState.value = uiState.value.copy(filteredRouterId = routerName)

            },
            selectedRouterId = uiState.value.filteredRouterId,
            routers = uiState.value.getUiRouters(),
            onDeviceClick = {  router ->
                openDeviceDetails(router)
            },
            onRouterClick = { }
        )

        //Error Dialog
        if (showErrorDialog.value) {
            // The title is the brand name, or the app-name string when the brand name is empty.
            // Both buttons only close the dialog, and the negative label is empty.
            GenericDialog(
                getBrandName().ifEmpty { stringResource(Strings.appName) },
                errorMessage.value,
                stringResource(Strings.ok),
                "",
                color = brandColor,
                onPositiveClick = { showErrorDialog.value = false },
                onNegativeClick = { showErrorDialog.value = false }
            )
        }

        //Progress Dialog
        if (!isDeviceLoading.value) {
            // Even when the device is not loading, the progress dialog shows while any
            // feature-flag entry is true. The two branches together show it when either condition
            // holds.
            val isAnyValueTrue = viewModel.featureFlags.filterValues { it }
            if (isAnyValueTrue.isNotEmpty()) {
                ProgressDialog(brandColor)
            }
        } else {
            ProgressDialog(brandColor)
        }
    }
    /**
     * Used by the bottom sheet's go-to-device action with the stored deviceId.
     */
    private fun openDeviceDetails(deviceId: String) {
        // setPackage restricts this implicit action to components inside the app's own package, so
        // no outside app can receive it.
        val intent = Intent("com.bradavo.thingsui.THINGS_DETAILS_PAGE")
        intent.setPackage(packageName)
        intent.putExtra("DEVICE_ID", deviceId)
        startActivity(intent)
    }

    /**
     * Overload for the classic map's device tap. It sends the same action and extra, taking the id
     * from the device object.
     */
    private fun openDeviceDetails(device: NetworkDevice) {
        val intent = Intent("com.bradavo.thingsui.THINGS_DETAILS_PAGE")
        intent.setPackage(packageName)
        intent.putExtra("DEVICE_ID", device.deviceId)
        startActivity(intent)
    }

    /**
     * Redesigned screen. Tapping a device clears the old details, asks the view model for the new
     * ones and opens a bottom sheet that shows the loading state until they arrive.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    fun NetworkMapRecompose() {
        // skipPartiallyExpanded makes expand() open the sheet fully in one step, with no
        // half-height stop.
        sheetForDeviceInfo = rememberModalBottomSheetState(
            skipPartiallyExpanded = true
        )
        // A scope tied to this composition, needed because the sheet's expand() and hide() are
        // suspend calls made from click callbacks.
        coroutineScope = rememberCoroutineScope()


        // The list shows updatedList whenever the search text is non-empty or a tab other than
        // index 0 is selected, and the full flattenRouterList otherwise. updatedList is lateinit;
        // until a search, clear or tab callback has set it, that branch filters flattenRouterList
        // directly. Each callback rebuilds it from flattenRouterList using the view model's current
        // ssid and searchText.
        NetworkMapRecomposeUi(
            nodeColor = Color(getAppName().toColorInt()).toArgb().toLong(),
            onIconClick = { onBackPressedDispatcher.onBackPressed() },
            routerTypeList = uiState.value.buildSummaryPairs(this@NetworkMapActivity).map { it.first },
            onFilterChanged = {
                uiState.value = uiState.value.copy(filteredRouterId = it)
            },
            selectedRouterId = uiState.value.filteredRouterId,
            routers = if (viewModel.getUiState().searchTextChanged.isNotEmpty() && selectedTabIndex.value == 0 || viewModel.getUiState().searchTextChanged.isNotEmpty() || selectedTabIndex.value != 0) (if (::updatedList.isInitialized) updatedList else uiState.value.filterRouters(this@NetworkMapActivity, viewModel.getUiState().ssidChanged, uiState.value.flattenRouterList, viewModel.getUiState().searchTextChanged)) else uiState.value.flattenRouterList,
            onDeviceClick = {
                uiState.value = uiState.value.copy(networkDeviceDetails = null)
                deviceId = it.deviceId
                viewModel.loadDeviceMap(it.deviceId)
                coroutineScope.launch{
                    // The flag is set before expand() so the sheet composable exists when the
                    // suspend call animates it open.
                    showDeviceSheet.value = true
                    sheetForDeviceInfo.expand()
                }
            },
            onRouterClick = {},
            onSearchClick = { isSearchVisible.value = true },
            isSearchActive = isSearchVisible.value,
            searchText = viewModel.getUiState().searchTextChanged,
            onSearchTextChanged = {
                viewModel.updateSearchText(it)
                if (it.isEmpty()) {
                    viewModel.setUiState(viewModel.getUiState().copy(
                        searchTextChanged = viewModel.getUiState().searchTextChanged
                    ))
                }

                updatedList = uiState.value.filterRouters(
                    this@NetworkMapActivity,
                    viewModel.getUiState().ssidChanged,
                    uiState.value.flattenRouterList,
                    viewModel.getUiState().searchTextChanged
                )
            },
            onSearchTextClear = {
                viewModel.setUiState(viewModel.getUiState().copy(
                    searchTextChanged = ""
                ))
                updatedList = uiState.value.filterRouters(
                    this@NetworkMapActivity,
                    viewModel.getUiState().ssidChanged,
                    uiState.value.flattenRouterList,
                    viewModel.getUiState().searchTextChanged
                )
            },
            onSearchCancel = {
                isSearchVisible.value = false
                viewModel.setUiState(viewModel.getUiState().copy(
                    searchTextChanged = ""
                ))
                updatedList = uiState.value.filterRouters(
                    this@NetworkMapActivity,
                    viewModel.getUiState().ssidChanged,
                    uiState.value.flattenRouterList,
                    viewModel.getUiState().searchTextChanged
                )
            },
            segmentList = uiState.value.collectFilterOptions(
                this@NetworkMapActivity,
                uiState.value.flattenRouterList
            ) as MutableList<String>,
            onSegmentClick = {

                viewModel.updateSsid(
                    uiState.value.collectFilterOptions(
                        this@NetworkMapActivity,
                        uiState.value.flattenRouterList
                    )[it]
                )
                selectedTabIndex.value = it

                viewModel.setUiState(viewModel.getUiState().copy(ssidChanged = viewModel.getUiState().ssidChanged))



                updatedList = uiState.value.filterRouters(
                    this@NetworkMapActivity,
                    viewModel.getUiState().ssidChanged,
                    uiState.value.flattenRouterList,
                    viewModel.getUiState().searchTextChanged
                )


            },
            selectedSegment = selectedTabIndex.value
        )



        //Error Dialog
        if (showErrorDialog.value) {
            // The toast-error message is shown as a toast instead of a dialog. The flag is cleared
            // at once, so the toast is not shown again on the next recomposition.
            if(errorMessage.value == getString(AppString.toast_error_message)){
                showToast(getString(AppString.toast_error_message))
                showErrorDialog.value = false
            }
            else {
                // Same dialog as the classic screen. The colour is parsed from getAppName again
                // because this composable has no brandColor value.
                GenericDialog(
                    getBrandName().ifEmpty { stringResource(Strings.appName) },
                    errorMessage.value,
                    stringResource(Strings.ok),
                    "",
                    color = Color(getAppName().toColorInt()),
                    onPositiveClick = { showErrorDialog.value = false },
                    onNegativeClick = { showErrorDialog.value = false }
                )
            }
        }

        // Device Info Sheet
        if (showDeviceSheet.value) {
            // Reads the loading flag once for this pass. A new device-map result recomposes this
            // block, and the sheet then gets the new value.
            val isDeviceLoading = isDeviceLoading.value

            // Dismiss sets the flag to false right away while hide() animates in its coroutine, so
            // the sheet composable leaves on the next recomposition.
            DeviceInfoBottomSheetUi(
                            onDismiss = {
                                coroutineScope.launch { sheetForDeviceInfo.hide() }
                                showDeviceSheet.value = false
                            },
                            onClickGotoDevice = { openDeviceDetails(deviceId) },
                            deviceInfoList = uiState.value.buildDetailSections(
                                this@NetworkMapActivity,
                                selectedFilter.value
                            ),
                            isLoading = isDeviceLoading,
                            sheetState = sheetForDeviceInfo
                        )

        }

        //Progress Dialog
        if (!isDeviceLoading.value) {
            // Same show rule as the classic progress dialog, but drawn as a full-screen loader
            // inset by the system bars.
            val isAnyValueTrue = viewModel.featureFlags.filterValues { it }
            if (isAnyValueTrue.isNotEmpty()) {
                IndeterministicLoader(
                    Modifier
                        .systemBarsPadding()
                        .fillMaxSize(),
                    true
                )
            }
        } else {
            IndeterministicLoader(
                Modifier
                    .systemBarsPadding()
                    .fillMaxSize(),
                true
            )
        }
    }

}

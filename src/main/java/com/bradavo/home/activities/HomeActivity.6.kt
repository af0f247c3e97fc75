/*
 * Builds the home screen activity, which draws one of two Compose home screens and mirrors view
 * model and cache data into Compose state fields. In onCreate the dashboard and network state are
 * seeded from the login flags, the system bars are styled for the chosen layout, and the content
 * is set. On a first run of an instance it also reads the cached dashboard, builds the loading
 * dialog and requests a dashboard fetch. It then launches one coroutine per flow. A few of them
 * write straight into homeState and dashboardState, and the rest hand each value to a collector
 * object built around this activity.
 */
package com.bradavo.home.activities

import android.annotation.SuppressLint
import android.os.Bundle
import androidx.activity.SystemBarStyle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.activity.viewModels
import androidx.compose.animation.ExperimentalAnimationApi
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.SheetState
import androidx.compose.material3.Surface
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.mutableStateOf
import androidx.compose.ui.ExperimentalComposeUiApi
import androidx.compose.ui.Modifier
import androidx.compose.ui.semantics.semantics
import androidx.compose.ui.semantics.testTagsAsResourceId
import androidx.core.view.WindowInsetsControllerCompat
import androidx.lifecycle.Lifecycle
import androidx.lifecycle.lifecycleScope
import androidx.lifecycle.repeatOnLifecycle
import app.assign.AssignDeviceUiModel
import app.auth.ParentControlViewModel
import app.dialog.DateAndTimeFormat
import app.resources.ThemeColors
import app.theme.AppTheme
import app.theme.HomeScreen
import app.theme.HomeScreenV2
import app.uimodel.DashboardUiModel
import app.uimodel.NetworkShareUiModel
import com.bradavo.baseui.activities.BaseActivity
import com.bradavo.calixapp.CacheStore
import com.bradavo.calixapp.IBradavoApplication
import com.bradavo.home.model.DashboardResponseModel
import i0.n0_2
import kotlinx.coroutines.flow.collectLatest
import kotlinx.coroutines.launch
import t0.w_2

/**
 * The experimental opt-ins let the class use experimental Material 3 and animation APIs. The
 * SuppressLint list turns off the new-API and StateFlow-value-in-composition lint checks for the
 * whole class.
 */
@ExperimentalMaterial3Api
@ExperimentalAnimationApi
@SuppressLint("NewApi", "StateFlowValueCalledInComposition")
class HomeActivity : BaseActivity() {
    /**
     * viewModels returns a lazy delegate, so the ParentControlViewModel is created only when the
     * value of this Lazy is first read.
     */
    private val photoEditViewModel: Lazy<*> = viewModels<ParentControlViewModel>()

    private lateinit var selectedIndex: n0_2

    /**
     * Each MutableState field is Compose snapshot state, so a write to value causes the
     * composables that read it to recompose. Fields replaced with a new mutableStateOf, as in
     * onCreate, are no longer the objects that any earlier reader held.
     */
    private var homeState: MutableState<DashboardUiModel> = mutableStateOf(DashboardUiModel())
    private var errorVisible: MutableState<Boolean> = mutableStateOf(false)

        private var darkModeFlow: MutableState<Boolean> = mutableStateOf(false)
        private var isDarkMode: MutableState<Boolean> = mutableStateOf(false)
    private lateinit var eventChannel: w_2
    /**
     * Assigned from the application's cache store in onCreate. Reading it before that point throws
     * UninitializedPropertyAccessException.
     */
    private lateinit var runtimeState: CacheStore
    private var dashboardState: MutableState<AssignDeviceUiModel> = mutableStateOf(AssignDeviceUiModel())
    private var networkShareState: MutableState<NetworkShareUiModel> = mutableStateOf(NetworkShareUiModel())
    private var customName: MutableState<String> = mutableStateOf("")
    private var isHelpVisible: MutableState<Boolean> = mutableStateOf(false)
    private var confirmDialogState: MutableState<Boolean> = mutableStateOf(false)
    private var appVersion: MutableState<String> = mutableStateOf("")
    private var bottomSheetState: MutableState<Boolean> = mutableStateOf(false)
    private var messageState: MutableState<String> = mutableStateOf("")
    /**
     * Built only inside the first-run block of onCreate. While it is null, the show and dismiss
     * calls in the status collector do nothing because they use safe calls.
     */
    private var loadingDialog: DateAndTimeFormat? = null
    private var sheetStateAddPerson: SheetState?= null

    private var sheetState: SheetState?= null
    private var sheetStateA: SheetState?= null
    /**
     * Guards the one-time setup in onCreate. It starts false for every new instance, so a
     * recreated activity runs that setup again.
     */
    private var initialized = false
    private var isFirstLaunch: Boolean = false
    private var customNameDraft = ""
    private var isRefreshing = false

    // Seeds the home and network state, sets up the content, then starts collecting the view model flows.
    @OptIn(ExperimentalComposeUiApi::class)
    override fun onCreate(bundle: Bundle?) {
        super.onCreate(bundle)
        startPendoSession()
        val isSsoLogin = ssoState.value
        val isAdbMode = readyState.value
        // Both states are rebuilt from the current ssoState and readyState values before
        // setContent runs, and they replace the default instances from the field initializers.
        // isBradavoDevice takes the SSO flag in both models.
        homeState = mutableStateOf(DashboardUiModel(isBradavoDevice = isSsoLogin,isAdbMode = isAdbMode))
        networkShareState = mutableStateOf(NetworkShareUiModel(isBradavoDevice = ssoState.value))
        lifecycleScope.launch {
            val app = application as IBradavoApplication
            app.keyValueStore.getBoolean("ISCLOSED", false)
        }
        // The older layout uses fixed light bar styles. It passes the same ThemeColors color as
        // both the light and the dark scrim, so the bar colors do not change with the system dark
        // setting.
        if (!isRedesignEnabled) {
            enableEdgeToEdge(
                statusBarStyle = SystemBarStyle.light(
                    resources.getColor(ThemeColors.statusBarColor),
                    resources.getColor(
                        ThemeColors.statusBarColor
                    )
                ), navigationBarStyle = SystemBarStyle.light(
                    resources.getColor(ThemeColors.navigationBarColor),
                    resources.getColor(
                        ThemeColors.navigationBarColor
                    )
                )
            )
            val windowInsetsController = WindowInsetsControllerCompat(window, window.decorView)
            // isAppearanceLightStatusBars set to true gives dark status bar icons, which suit the
            // light status bar color set just above.
            windowInsetsController.isAppearanceLightStatusBars =
                true // false for white icons, true for black icons
            setContent {
                Surface(
                    modifier = Modifier
                        .fillMaxSize()
                        .semantics { testTagsAsResourceId = true },
                    color = MaterialTheme.colorScheme.background
                ) {
                    // The camera button opens the device list, and the theme action passes this
                    // activity to doSomthing.
                    HomeScreen(
                        activity = this,
                        onFloatingCameraClick = { openDeviceListScreen() },
                        onThemeClick = { doSomthing(this) })
                }
            }
        } else {
            enableEdgeToEdge()
            // Mode 1 gives dark status bar icons and mode 2 gives light ones. Any other mode
            // leaves whatever enableEdgeToEdge chose.
            if (themeState.mode == 1) {
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
                    true
            } else if (themeState.mode == 2) {
                WindowInsetsControllerCompat(window, window.decorView).isAppearanceLightStatusBars =
                    false
            }
            setContent {
                // The redesigned screen is wrapped in AppTheme with the same themeState.mode that
                // chose the status bar icon color above.
                AppTheme(themeConfig, themeState.mode) {
                    HomeScreenV2(
                        activity = this,
                        onFloatingCameraClick = { openDeviceListScreen() },
                        onThemeClick = { doSomthing(this) },
                    )
                }
            }


        }

        runtimeState = (application as IBradavoApplication).cacheStore
        // These two custom name keys are cleared in the shared cache store on every onCreate,
        // including recreations.
        runtimeState.put("CIEP_CUSTOM_NAME", "")
        runtimeState.put("CIES_CUSTOM_NAME", "")
        if (!initialized) {

            // reloadPending takes the SSO login flag as it is at this moment.
            deviceViewModel.reloadPending = ssoState.value
            loadingDialog =
                DateAndTimeFormat.DashboardConfigBuilder(this@HomeActivity).build()

            customName.value = ""
            errorVisible.value = false
            isHelpVisible.value = true
            // A cached DASHBOARD entry is used only if it is a DashboardResponseModel. Anything
            // else, including no entry, becomes an empty DashboardResponseModel. homeState and
            // dashboardState start from the same value.
            homeState.value = homeState.value.copy(
                dashboardResponse = if (runtimeState["DASHBOARD"] is DashboardResponseModel) runtimeState["DASHBOARD"] as DashboardResponseModel
                else DashboardResponseModel()
            )
            dashboardState.value = dashboardState.value.copy(
                dashboardResponse = if (runtimeState["DASHBOARD"] is DashboardResponseModel) runtimeState["DASHBOARD"] as DashboardResponseModel
                else DashboardResponseModel()
            )

            // This fetch is sent after both states hold the cached dashboard, so cached data is in
            // place before any fresh result arrives through the flows below.
            deviceViewModel.fetchDashboard()
            // Set last, so the whole block above runs again only in a new instance.
            initialized = true

        }
        // Any status other than Success shows the loading dialog, and Success dismisses it. A null
        // data or message becomes an empty message.
        lifecycleScope.launch {
            // repeatOnLifecycle cancels the collection when the activity drops below STARTED and
            // restarts it on the next start. collectLatest drops the handling of a value when a
            // newer one arrives.
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                messageSharedView.status.collectLatest {
                    when (it) {
                        is Resource.Success -> {
                            loadingDialog?.dismiss()
                            messageState.value = it.data?.message?.toString() ?: ""
                        }

                        else -> {
                            loadingDialog?.show()
                        }
                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                deviceViewModel.getDashboardFlow().collectLatest {
                    // Each dashboard emission calls fetchDashboard(false) before its data is
                    // applied.
                    deviceViewModel.fetchDashboard(false)
                    // Only non-null data updates the two states. An emission without data leaves
                    // the earlier dashboard in place.
                    it.data?.let {
                        homeState.value =
                            homeState.value.copy(dashboardResponse = it)
                        dashboardState.value =
                            dashboardState.value.copy(dashboardResponse = it)

                    }
                }
            }

        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                bannerListViewModel.getBannerListFlow().collectLatest {
                    // Every emission replaces the banner list with its data, and this collector
                    // does no null check.
                    homeState.value =
                        homeState.value.copy(bannerlist = Banner(imageList = it.data))

                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                deviceListViewModel.getRouterInfoFlow().collectLatest {

                    it.data?.let {
                        // A non-null router info result sets the router-active flag to true.
                        // Nothing in this collector ever sets it back to false.
                        appSettings.setBooleanValue(
                            Constant.IS_ROUTER_ACTIVE, true
                        )
                        homeState.value =
                            homeState.value.copy(routerInfo = it)

                    }
                }
            }
        }
        lifecycleScope.launch {
            repeatOnLifecycle(Lifecycle.State.STARTED) {
                deviceListViewModel.getSetupFlow().collectLatest {

                    it.data?.let {

                        homeState.value =
                            homeState.value.copy(
                                isSetupComplete = it.result.firstTimeSetup == 0,
                                isSetupFetched = true
                            )
                        dashboardState.value =
                            dashboardState.value.copy(
                                isSetupComplete = it.result.firstTimeSetup == 0,
                                isSetupFetched = true
                            )
                    }
                }
            }
        }
        // From here on, each flow is collected in lifecycleScope without repeatOnLifecycle. These
        // collections keep running while the activity is stopped and end only when the scope is
        // cancelled on destroy. Each collector gets this activity as its only argument.
        lifecycleScope.launch {
            deviceViewModel.dashboardFlow.collect(DashboardDataCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.securityIpsSummaryFlow.collect(SecurityIpsCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.authLoadingFlow.collect(AuthLoadingCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.deviceStatusFlow.collect(DeviceStatusCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.deviceInfoFlow.collect(DeviceInfoCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.serviceAgentFlow.collect(ServiceAgentFlowCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.securityAvFlow.collect(SecurityAvFlowCollector(this@HomeActivity))
        }

        lifecycleScope.launch {
            deviceViewModel.parentalProfileSummaryFlow.collect(ParentalProfileSummaryFlowCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.securityAvSummaryFlow.collect(SecurityAvSummaryFlowCollector(this@HomeActivity))
        }

        lifecycleScope.launch {
            deviceViewModel.deviceListFlow.collect(DeviceListFlowCollector(this@HomeActivity))
        }


        lifecycleScope.launch {
            deviceViewModel.deviceTypeFlow.collect(DeviceTypeCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.featureAvailabilityFlow.collect(FeatureAvailabilityCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.applicationIdFlow.collect(ApplicationIdCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.settingsFlow.collect(SettingsFlowCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.menuListFlow.collect(MenuCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.peopleListFlow.collect(PeopleListFlowCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.personaListFlow.collect(PersonaListFlowCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.securityWgFlow.collect(SecurityWgFlowCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.supportFlow.collect(SupportFlowCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.personalizationFlow.collect(PersonalizationFlowCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            // This collection reads from wifiStatusSource, not from one of the view models.
            wifiStatusSource.scamWatchAccountDetail.collect(ScamWatchAccountDetailCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.deviceSummaryFlow.collect(DeviceSummaryFlowCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.routerMapStatusFlow.collect(RouterMapStatusCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            wifiViewModel.primaryNetworkFlow.collect(PrimaryNetworkCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            wifiViewModel.secondaryNetworkFlow.collect(SecondaryNetworkCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            wifiViewModel.networkStatusFlow.collect(NetworkStatusCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            wifiViewModel.passwordFlow.collect(PasswordFlowCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.routerMapStatusLoadingFlow.collect(
                RouterMapStatusLoadingCollector(this@HomeActivity)
            )
        }
        lifecycleScope.launch {
            deviceViewModel.authTokenFlow.collect(AuthTokenCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.routerRebootFlow.collect(RouterRebootCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.subscriberSearchFlow.collect(SubsSearchCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.subscriberResultFlow.collect(SubResultCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.parentalSummaryFlow.collect(ParentalSummaryCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.userProfileFlow.collect(UserProfileCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.priorityFlow.collect(PriorityCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            // These four collections read from photoViewModel.
            photoViewModel.parentControlFlow.collect(ParentControlCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            photoViewModel.parentAvatarFlow.collect(ParentPhotoCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            photoViewModel.personaAvatarFlow.collect(PersonaPhotoCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            photoViewModel.personaFlow.collect(PersonaResultCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            // These seven collections read from chatState.
            chatState.personaStationsStateFlow.collect(PersonaStationsFlowCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            chatState.stationListAllStateFlow.collect(StationListCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            chatState.stationsStateFlow.collect(StationsCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            chatState.removeStationsStateFlow.collect(RemoveCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            chatState.parentControlStationsStateFlow.collect(ParentControlStationsCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            chatState.tokenStateFlow.collect(TokenCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            chatState.addStationsStateFlow.collect(AddCollector(this@HomeActivity))
        }
        lifecycleScope.launch {

            deviceViewModel.bedtimeExtendFlow.collect(BedtimeExtendCollector(this@HomeActivity))
        }
        lifecycleScope.launch {
            deviceViewModel.whiteLabelTileResultFlow.collect(WhiteLabelTileCollector(this@HomeActivity))
        }

        // The four observe calls run after every collector coroutine above has been launched.
        observeAccountChanges()
        observeUserProfile()
        observeAvatarUpdates()
        observeDeviceState()
    }
}
